/*
 * Task that, when run, calls onStateChanged(true) on the DynamicsPublishActivity it was built
 * with.
 */
package com.um.ushow.feed;

class DelayedUpdateRunnable implements Runnable {
	final DynamicsPublishActivity activity;
	
	DelayedUpdateRunnable(DynamicsPublishActivity o) {
		activity = o;
	}
	
	@Override
	public void run() {
		activity.onStateChanged(true);
	}
}
