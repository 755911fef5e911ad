/*
 * A Runnable that asks HorizontalListView for a new layout when run.
 */
package com.um.ushow.views;

class HorizontalListLayoutRunnable implements Runnable {
	final HorizontalListView listView;
	
	HorizontalListLayoutRunnable(HorizontalListView horizontalListView) {
		this.listView = horizontalListView;
	}

	public void run() {
		listView.requestLayout();
	}
}
