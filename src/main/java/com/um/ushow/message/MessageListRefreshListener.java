package com.um.ushow.message;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/** Pull down reloads the conversations from page 1; the end of the list loads the next page. */
class MessageListRefreshListener implements PullToRefreshListener {
	final MessageListFragment fragment;

	MessageListRefreshListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 before the request, so a refresh always restarts the list.
		fragment.pageIndex = 1;
		fragment.requestList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, which reads it.
		fragment.pageIndex++;
		fragment.requestList();
	}
}
