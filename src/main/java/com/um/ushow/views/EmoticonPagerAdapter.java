/*
 * Feeds EmoticonPanel's prebuilt grid pages to its ViewPager: pages are added to and removed from
 * the pager by index out of the panel's shared list, and each page view serves as its own key
 * object.
 */
package com.um.ushow.views;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

class EmoticonPagerAdapter extends PagerAdapter
{
	final EmoticonPanel panel;

	EmoticonPagerAdapter(EmoticonPanel emoticonPanel)
	{
		panel = emoticonPanel;
	}

	public Object instantiateItem(View view, int pageIndex)
	{
		((ViewPager)view).addView((View)panel.pages.get(pageIndex));
		return panel.pages.get(pageIndex);
	}

	public void destroyItem(View forViewPager, int pageIndex, Object object) {
		((ViewPager) forViewPager).removeView((View) panel.pages.get(pageIndex));
	}

	public boolean isViewFromObject(View forViewPager, Object object) {
		// Identity comparison works because instantiateItem returns the very view it added.
		return forViewPager == object;
	}

	public int getCount() {
		return panel.pages.size();
	}

	public CharSequence getPageTitle(int pageIndex) {
		return "ss";
	}
	
}
