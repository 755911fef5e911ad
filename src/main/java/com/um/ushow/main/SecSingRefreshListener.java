package com.um.ushow.main;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class SecSingRefreshListener implements PullToRefreshListener {

    final SecSingListActivity activity;

    SecSingRefreshListener(SecSingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Refresh reloads from page 1. Load more increments first, so the following page loads.
        activity.pageIndex = 1;
        activity.loadPage();
    }

    @Override
    public void onLoadMore() {
        activity.pageIndex++;
        activity.loadPage();
    }
}
