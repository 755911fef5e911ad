package com.um.ushow.room.treasure;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/**
 * Connects the list's pull-to-refresh to FansRankingActivity.loadData; load-more does nothing,
 * since the activity turns load-more off.
 */
class FansRefreshListener implements PullToRefreshListener {
	final FansRankingActivity activity;

	FansRefreshListener(FansRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadData();
	}

	@Override
	public void onLoadMore() {
	}
}
