package com.um.ushow.main;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class AttentionRefreshListener implements PullToRefreshListener {

    final AttentionActivity activity;

    AttentionRefreshListener(AttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1. Load more advances the page before loading.
        activity.page = 1;
        activity.loadData();
    }

    @Override
    public void onLoadMore() {
        activity.page++;
        activity.loadData();
    }
}
