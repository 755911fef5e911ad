package com.um.ushow.im;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/**
 * Pulling the unattended list down loads it again.
 */
class UnAttRefreshListener implements PullToRefreshListener {
	final ChatUnAttListActivity activity;

	UnAttRefreshListener(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.reload();
	}

	@Override
	public void onLoadMore() {
	}
}
