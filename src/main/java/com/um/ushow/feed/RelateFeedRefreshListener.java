/*
 * Pull-to-refresh callbacks for the comment list of RelateFeedActivity: refresh resets commentPage
 * to 0 before loading, and load-more calls loadCommentPage with commentPage unchanged.
 */
package com.um.ushow.feed;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class RelateFeedRefreshListener implements PullToRefreshListener {
    final RelateFeedActivity _relateFeedActivity;

    RelateFeedRefreshListener(RelateFeedActivity relateFeedActivity) {
        _relateFeedActivity = relateFeedActivity;
    }

    @Override
    public void onRefresh() {
        _relateFeedActivity.commentPage = 0;
        _relateFeedActivity.loadCommentPage();
    }

    @Override
    public void onLoadMore() {
        _relateFeedActivity.loadCommentPage();
    }
}
