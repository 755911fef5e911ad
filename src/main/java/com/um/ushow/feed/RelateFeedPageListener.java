/*
 * Pull-to-refresh callbacks for the notification list of RelateFeedActivity: refresh resets
 * notifyPage to 0 before loading, and load-more calls loadNotifyPage with notifyPage unchanged.
 */
package com.um.ushow.feed;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class RelateFeedPageListener implements PullToRefreshListener {
    final RelateFeedActivity _relateFeedActivity;

    RelateFeedPageListener(RelateFeedActivity relateFeedActivity) {
        _relateFeedActivity = relateFeedActivity;
    }

    @Override
    public void onRefresh() {
        _relateFeedActivity.notifyPage = 0;
        _relateFeedActivity.loadNotifyPage();
    }

    @Override
    public void onLoadMore() {
        _relateFeedActivity.loadNotifyPage();
    }
}
