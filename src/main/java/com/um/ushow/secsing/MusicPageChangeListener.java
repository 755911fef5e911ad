/*
 * Page change listener for the music picker's pager; all three callbacks are empty, so page
 * changes do nothing here.
 */
package com.um.ushow.secsing;

class MusicPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final SeletctMusicActivity activity;MusicPageChangeListener(SeletctMusicActivity activity){this.activity=activity;}

	@Override
	public void onPageSelected(int position) {}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

}
