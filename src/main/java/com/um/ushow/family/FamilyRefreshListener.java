package com.um.ushow.family;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/**
 * Pulling down loads the first page of families again; loading more asks for the next page.
 */
class FamilyRefreshListener implements PullToRefreshListener {
	final FamilyParadiseFragment fragment;

	FamilyRefreshListener(FamilyParadiseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// Pages start at 1.
		fragment.page = 1;
		fragment.loadFamilies();
	}

	@Override
	public void onLoadMore() {
		// Raised before loading, so loadFamilies asks for the new page.
		fragment.page++;
		fragment.loadFamilies();
	}
}
