package com.um.ushow.game;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class BlackMarketRefreshListener implements PullToRefreshListener {
	final BlackMarketRecordActivity activity;

	BlackMarketRefreshListener(BlackMarketRecordActivity c) {
		activity = c;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		BlackMarketRecordActivity blackMarketRecordActivity = activity;
		// Advances the page before requesting, so the first load-more asks for the page after the
		// current one; each request fetches 30 records. A failed request steps it back.
		activity.hangingPage = 1 + blackMarketRecordActivity.hangingPage;
		activity.requester.requestBackMarket(activity, 1, 1, activity.hangingPage, 30);
	}
}
