package com.um.ushow.main.pulltorefresh;

/** Callbacks of PullToRefreshListView: a pull down past the header, and the end of the list reached. */
public interface PullToRefreshListener {
	public void onRefresh();

	/**
	 * Not called again until onLoadMoreComplete, and never while refreshing.
	 */
	public void onLoadMore();
}
