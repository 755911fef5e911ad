/*
 * Slides the tab cursor image to the newly selected page and highlights that tab.
 */
package com.um.ushow.music;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class MusicManagerPageListener implements ViewPager.OnPageChangeListener {

	final MusicManagerActivity activity;
	
	int tabWidth;
	
	MusicManagerPageListener(MusicManagerActivity activity){
		this.activity = activity;
		// Distance between tab positions: an offset of 20 and a cursor width of 100 put tabs 140
		// pixels apart.
		this.tabWidth = activity.cursorOffset * 2 + activity.cursorWidth;
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// The animation starts at the old currentTab, which is updated only afterwards. Fill-after
		// keeps the cursor at the end position.
		Animation myAnim = new TranslateAnimation(activity.currentTab * tabWidth, position * tabWidth, 0, 0);
		activity.currentTab = position;
		myAnim.setFillAfter(true);
		myAnim.setDuration(300L);
		activity.cursorImage.startAnimation(myAnim);
		activity.highlightTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

}
