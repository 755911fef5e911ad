/*
 * Connects the list's refresh and load-more gestures to NativeTabFragment's paging state and
 * requests.
 */
package com.um.ushow.main.fragment;

import android.os.SystemClock;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class RoomListRefreshListener implements PullToRefreshListener {
	RoomListRefreshListener(NativeTabFragment fragment) {
		this.fragment = fragment;
	}

	final NativeTabFragment fragment;

	@Override
	public void onRefresh() {
		// The page must be set before requestRooms reads it.
		fragment.pageNo = 1;
		fragment.requestRooms();
		// Timestamp read by refreshIfStale for its five-minute check.
		fragment.lastRefreshTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onLoadMore() {
		// Advances one page; handleRoomResult appends its rooms.
		fragment.pageNo++;
		fragment.requestRooms();
	}
}
