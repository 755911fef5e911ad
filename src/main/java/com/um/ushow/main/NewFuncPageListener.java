package com.um.ushow.main;

import android.support.v4.view.ViewPager;

import com.um.ushow.util.LogUtil;

class NewFuncPageListener implements ViewPager.OnPageChangeListener {

    final NewFuncShowActivity activity;

    NewFuncPageListener(NewFuncShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 indexes pageRadios, which needs one entry per page.
        activity.pageRadios[arg0].setChecked(true);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        LogUtil.log("onPageScrolled", arg0 + " " + arg1 + "  " + arg2);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        LogUtil.log("onPageScrollStateChanged", arg0 + "");
        // currentPage holds the previous scroll state, not a page. A drag (state 1) ending idle
        // while getCurrentItem() equals the last image index ends the activity.
        if (arg0 == ViewPager.SCROLL_STATE_IDLE && activity.currentPage == 1) {
            if (activity.viewPager.getCurrentItem() == activity.pageImages.length - 1) {
                activity.finish();
            }
        }
        // Stores this state for the next callback to compare against.
        activity.currentPage = arg0;
    }
}
