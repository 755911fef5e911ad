/*
 * Updates the image viewer title to show the selected page as a one-based position over the
 * pager's total page count.
 */
package com.um.ushow.im.msg;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener
{
    final ChatImagePagerActivity activity;

    ImagePageChangeListener (ChatImagePagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float percentage, int pixels)
    {}

    @Override
    public void onPageSelected(int index)
    {
        // For example, index 2 of 5 pages shows "3/5".
        activity.titleView.setText(new StringBuilder(String.valueOf(index + 1)).append("/")
                .append(activity.pager.getAdapter().getCount()).toString());
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {}
}
