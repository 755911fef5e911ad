/*
 * Pull-to-refresh listener for the family activity's list where pulling down does nothing.
 * Load-more fetches the next members or feeds depending on the selected tab.
 */
package com.um.ushow.family;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;
import com.ys.youshow.R;

class RefreshListener implements PullToRefreshListener {

    final FamilyActivity activity;
    
    RefreshListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        
        // Any tab other than members or feeds ignores load-more.
        if (activity.currentTab == R.id.member_tab) {
            activity.loadMembers();
        } else if (activity.currentTab == R.id.feed_tab) {
            activity.loadFeeds();
        }
    }

}
