package com.um.ushow.message;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/** Pulling the chat screen down loads the next older page. */
class MessageRefreshListener implements PullToRefreshListener {
	final MessageActivity activity;

	MessageRefreshListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Pulling down fetches older messages, so the page advances instead of resetting.
		activity.pageIndex++;
		activity.requestMessages();
	}

	/**
	 * Nothing loads at the bottom end of the chat.
	 */
	@Override
	public void onLoadMore() {
	}
}
