/*
 * Connects pull-to-refresh to FeedHost: a refresh resets pageIndex to 0 before loading, and
 * load-more keeps the current page index.
 */
package com.um.ushow.feed;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class PullRefreshListener implements PullToRefreshListener {
	final FeedHost owner;

	PullRefreshListener(FeedHost owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.pageIndex = 0;
		owner.loadFeeds();
	}

	@Override
	public void onLoadMore() {
		owner.loadFeeds();
	}

}
