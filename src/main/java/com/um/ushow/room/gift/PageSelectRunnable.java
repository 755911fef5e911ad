/*
 * Deferred task that calls popupWindow.selectPage with the position fixed at construction.
 */
package com.um.ushow.room.gift;

class PageSelectRunnable implements Runnable {
	final GiftPopupWindow popupWindow;
	private final int position;

	PageSelectRunnable(GiftPopupWindow popupWindow, int position) {
		this.popupWindow = popupWindow;
		this.position = position;
	}

	@Override
	public void run() {
		popupWindow.selectPage(position);
	}
}
