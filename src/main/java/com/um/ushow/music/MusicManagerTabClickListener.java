/*
 * Clicking a tab moves the pager to that tab's fixed index and highlights the tab at once.
 */
package com.um.ushow.music;

import android.view.View;

class MusicManagerTabClickListener implements View.OnClickListener {

	final MusicManagerActivity activity;

	private int tabIndex = 0;

	public MusicManagerTabClickListener(MusicManagerActivity activity,int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(tabIndex);
		activity.highlightTab(tabIndex);
	}
}
