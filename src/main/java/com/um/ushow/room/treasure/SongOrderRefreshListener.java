/*
 * Drives paging of the song-order list. A refresh resets pageIndex to 0 before loadPage, while
 * load-more calls loadPage with whatever index the activity holds.
 */
package com.um.ushow.room.treasure;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class SongOrderRefreshListener implements PullToRefreshListener {

	final SongOrderActivity activity;

	SongOrderRefreshListener(SongOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 0;
		activity.loadPage();
	}

	@Override
	public void onLoadMore() {
		activity.loadPage();
	}

}
