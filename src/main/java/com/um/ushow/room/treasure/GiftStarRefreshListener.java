/*
 * Links pull-to-refresh on the gift-star list to the activity's loadData; onLoadMore is empty, so
 * only a full refresh reloads.
 */
package com.um.ushow.room.treasure;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class GiftStarRefreshListener implements PullToRefreshListener {

	final GiftStarActivity activity;

	GiftStarRefreshListener(GiftStarActivity activity) {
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
