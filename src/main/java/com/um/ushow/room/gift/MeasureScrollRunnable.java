/*
 * Scrolls the popup's tab strip to its far right end, then posts a reset that scrolls it back to 0
 * one second later. The target is the content width minus the visible width: 900 minus 600 gives
 * 300.
 */
package com.um.ushow.room.gift;

import android.os.Handler;

class MeasureScrollRunnable implements Runnable {
	final GiftPopupWindow popupWindow;
	MeasureScrollRunnable(GiftPopupWindow popupWindow) {
		this.popupWindow =popupWindow;
	}

	@Override
	public void run() {
		int right = popupWindow.tabLayout.getMeasuredWidth() - popupWindow.tabScroll.getWidth();

		popupWindow.scrollTabTo(popupWindow.tabScroll, right);

		Handler h = new Handler();
		h.postDelayed(new ScrollResetRunnable(this), 1000);
	}
}
