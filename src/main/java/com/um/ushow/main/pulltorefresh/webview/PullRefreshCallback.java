package com.um.ushow.main.pulltorefresh.webview;

/** Called when a PullToRefreshBase is pulled past its header and released. */
public interface PullRefreshCallback {
	/**
	 * Further pulls are ignored until onRefreshComplete is called.
	 */
	public void onRefresh(PullToRefreshBase refreshView);
}
