/*
 * Runnable posted by setupPager that binds the tab indicator to the pager at the given tab. It
 * skips the bind if the pager no longer has an adapter.
 */
package com.um.ushow.main.fragment;

class TabShowRunnable implements Runnable {
    final LiveHallFragment fragment;
    private final int tabIndex;

    TabShowRunnable(LiveHallFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        if (fragment.viewPager.getAdapter() != null) {
            fragment.tabIndicator.setViewPagerAndPageWithCallback(fragment.viewPager, tabIndex, fragment);
        }
    }
}
