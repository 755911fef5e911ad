package com.um.ushow.game;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/**
 * Pull-to-refresh on the sale list. Refresh does nothing; load-more fetches the next page of 30.
 */
class BlackMarketPullListener implements PullToRefreshListener {
	final BlackMarketRecordActivity activity;
	
	BlackMarketPullListener(BlackMarketRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadMore() {
		// The page advances before the request is sent; BlackMarketRecordActivity steps it back
		// if the request fails.
		activity.salePage++;
		activity.requester.requestBackMarket(activity, 2, 2, activity.salePage, 30);
	}
}
