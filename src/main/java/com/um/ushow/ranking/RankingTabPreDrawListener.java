/*
 * Runs once, just before the tab strip draws, to mark the selected tab by coloring its label and
 * sizing and placing the shared underline beneath it. It waits for pre-draw because label widths
 * and positions are only known after layout.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

class RankingTabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final RankingTabView tabView;

	RankingTabPreDrawListener(RankingTabView _tabView) {
		tabView = _tabView;
	}

	@Override
	public boolean onPreDraw() {
		// Unregisters itself first, so later draws do not run it again.
		tabView.tabs[tabView.selectedIndex].label
				.getViewTreeObserver().removeOnPreDrawListener(this);
		if (tabView.selectedIndex >= 0
				&& tabView.selectedIndex < tabView.tabTitles.length) {
			View container = tabView.tabs[tabView.selectedIndex].container;
			TextView tv = tabView.tabs[tabView.selectedIndex].label;
			tv.setTextColor(tabView.selectedColor);
			FrameLayout.LayoutParams rlp = (android.widget.FrameLayout.LayoutParams) tabView.underline
					.getLayoutParams();
			rlp.width = tv.getWidth();
			// The label's left is relative to its container, so both are summed; a container at
			// 120 with a label at 8 gives a margin of 128.
			rlp.leftMargin = container.getLeft() + tv.getLeft();
			tabView.underline.setLayoutParams(rlp);
		}
		return true;
	}
}
