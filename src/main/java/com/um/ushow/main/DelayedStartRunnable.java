/*
 * Runnable that shows the given UShow's sliding view when run.
 */
package com.um.ushow.main;

class DelayedStartRunnable implements Runnable {
	final UShow show;
	
	DelayedStartRunnable(UShow show) {
		this.show = show;
	}
	
	@Override
	public void run() {
		show.slidingView.show();
	}
}
