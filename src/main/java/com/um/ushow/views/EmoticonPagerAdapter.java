package com.um.ushow.views;

import android.support.v4.view.ViewPager;
import android.support.v4.view.x;
import android.view.View;

/**
 * Pager adapter that serves the panel's prebuilt grid pages in order.
 */
class EmoticonPagerAdapter extends x
{
	final EmoticonPanel panel;

	EmoticonPagerAdapter(EmoticonPanel emoticonPanel)
	{
		panel = emoticonPanel;
	}

	/**
	 * Adds the page itself and returns it as its key, which matches the identity check below.
	 */
	public Object a(View view, int pageIndex)
	{
		((ViewPager)view).addView((View)panel.pages.get(pageIndex));
		return panel.pages.get(pageIndex);
	}

	public void a(View forViewPager, int pageIndex, Object object) {
		((ViewPager) forViewPager).removeView((View) panel.pages.get(pageIndex));
	}

	public boolean a(View forViewPager, Object object) {
		return forViewPager == object;
	}

	public int b() {
		return panel.pages.size();
	}

	/**
	 * Page titles are not used; every page returns the same constant.
	 */
	public CharSequence c(int pageIndex) {
		return "ss";
	}
	
}
