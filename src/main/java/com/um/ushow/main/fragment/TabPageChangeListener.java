/*
 * Page-change listener set on the tab indicator. Each selected page is passed to
 * LiveHallFragment.showTab, and scroll events are ignored.
 */
package com.um.ushow.main.fragment;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final LiveHallFragment fragment;

    TabPageChangeListener(LiveHallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.showTab(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
