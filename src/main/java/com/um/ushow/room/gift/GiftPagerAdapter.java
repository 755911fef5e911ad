/*
 * Supplies the gift popup's ViewPager with one page per grid view in popupWindow.gridViews. When
 * showBagTab is set, it adds one more page at the end that shows emptyBagView.
 */
package com.um.ushow.room.gift;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GiftPagerAdapter extends PagerAdapter {

	final GiftPopupWindow popupWindow;

	GiftPagerAdapter(GiftPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		// Any position at or past the number of grids is the extra empty bag page.
		if (position >= popupWindow.gridViews.size()) {
			((ViewPager) container).removeView(popupWindow.emptyBagView);
		} else {
			((ViewPager) container).removeView((View) popupWindow.gridViews.get(position));
		}
	}

	@Override
	public int getCount() {
		int size = popupWindow.gridViews.size();

		if (popupWindow.showBagTab) {
			size++;
		}

		return size;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (position >= popupWindow.gridViews.size()) {
			((ViewPager) container).addView(popupWindow.emptyBagView);
			return popupWindow.emptyBagView;
		} else {
			((ViewPager) container).addView((View) popupWindow.gridViews.get(position));
			return popupWindow.gridViews.get(position);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page gets the same constant title.
		return "ss";
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so it is compared with the object
		// directly.
		return (arg0 == arg1);
	}

}
