package com.um.ushow.main.tabview;

import android.view.View;

/** Scrolls the indicator so that the selected tab sits in the middle; posted once laid out. */
class ScrollToTabTask implements Runnable {
	final TabPageIndicator indicator;
	private final View tabView;

	ScrollToTabTask(TabPageIndicator indicator, View tabView) {
		this.indicator = indicator;
		this.tabView = tabView;
	}

	@Override
	public void run() {
		if (tabView != null) {
			// Tab left minus half the free width: tab left 300, indicator 400 wide, tab 100 wide
			// gives scroll position 150.
			int scrollPos = tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2;
			indicator.smoothScrollTo(scrollPos, 0);
		}
		// Cleared even when there was no tab to scroll to.
		indicator.tabSelector = null;
	}
}
