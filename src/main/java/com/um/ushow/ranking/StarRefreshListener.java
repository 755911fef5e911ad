/*
 * Bridges the list's pull events to StarRankingFragment: load-more fetches the next page, and
 * refresh does nothing.
 */
package com.um.ushow.ranking;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class StarRefreshListener implements PullToRefreshListener {
	final StarRankingFragment owner;

	public void onRefresh() {
	}
	
	public void onLoadMore() {
		owner.loadPage();
	}

	StarRefreshListener(StarRankingFragment owner) {
		super();
		this.owner = owner;
	}
}
