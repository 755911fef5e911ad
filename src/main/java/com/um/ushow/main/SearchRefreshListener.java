package com.um.ushow.main;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;
import com.ys.youshow.R;

class SearchRefreshListener implements PullToRefreshListener {

    final SearchActivity activity;

    SearchRefreshListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Paging is tracked per tab. Tabs other than user and family only re-request.
        int id = activity.currentTab.getId();
        if (id == R.id.id_type_user) {
            activity.userPage = 1;
            // Refresh resets the page and clears hasMore together.
            activity.userHasMore = false;
        } else if (id == R.id.id_type_family) {
            activity.familyPage = 1;
            activity.familyHasMore = false;
        }
        activity.requestSearch();
    }

    @Override
    public void onLoadMore() {
        int id = activity.currentTab.getId();
        if (id == R.id.id_type_user) {
            activity.userPage++;
        } else if (id == R.id.id_type_family) {
            activity.familyPage++;
        }
        activity.requestSearch();
    }
}
