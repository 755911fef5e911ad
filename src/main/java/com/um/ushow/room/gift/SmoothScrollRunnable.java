/*
 * Deferred task that smoothly scrolls a horizontal scroll view to an x fixed at construction, with
 * y always 0. Posting it lets the scroll run later instead of inside the current call.
 */
package com.um.ushow.room.gift;

import android.widget.HorizontalScrollView;

class SmoothScrollRunnable implements Runnable {
	private final HorizontalScrollView scrollView;
	private final int scrollTarget;
	final GiftPopupWindow popupWindow;

	SmoothScrollRunnable(GiftPopupWindow popupWindow,
			HorizontalScrollView scrollView, int scrollTarget) {
		this.popupWindow = popupWindow;
		this.scrollView = scrollView;
		this.scrollTarget = scrollTarget;
	}

	@Override
	public void run() {
		scrollView.smoothScrollTo(scrollTarget, 0);
	}
}
