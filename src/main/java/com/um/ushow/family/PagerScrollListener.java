/*
 * Keeps the activity's list and page indicator in step with the header pager. While the pager is
 * dragged sideways, list interception is turned off, and the radio button matching the selected
 * page is checked.
 */
package com.um.ushow.family;

import android.support.v4.view.ViewPager;

class PagerScrollListener implements ViewPager.OnPageChangeListener {

    final FamilyActivity activity;
    
    PagerScrollListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg2 is the page offset in pixels, so a horizontal shift of more than 10 pixels counts
        // as a pager swipe. Within 10 pixels, the list may intercept again.
        if (Math.abs(arg2) > 10) {
            activity.listView.setInterceptTouchEnabled(false);
        } else {
            activity.listView.setInterceptTouchEnabled(true);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 == 0) {
            activity.page1Radio.setChecked(true);
        } else {
            activity.page2Radio.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // State 2 is ViewPager.SCROLL_STATE_SETTLING. Once the pager is settling onto a page, the
        // list gets its interception back.
        if (arg0 == 2) {
            activity.listView.setInterceptTouchEnabled(true);
        }
    }

}
