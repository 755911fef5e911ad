/*
 * Scrolls the popup's tab strip back to x 0; MeasureScrollRunnable posts it one second after its
 * own scroll.
 */
package com.um.ushow.room.gift;

class ScrollResetRunnable implements Runnable {
	final MeasureScrollRunnable parent;

	ScrollResetRunnable(MeasureScrollRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.popupWindow.scrollTabTo(parent.popupWindow.tabScroll, 0);
	}
}
