/*
 * Pull-to-refresh does nothing; load-more asks the activity for the next page of whichever tab is
 * selected.
 */
package com.um.ushow.room.invite;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class RefreshListener implements PullToRefreshListener {
    final ImInviteActivity activity;

    RefreshListener(ImInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        activity.requestPage();
    }
}
