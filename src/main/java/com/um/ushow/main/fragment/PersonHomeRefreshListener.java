/*
 * Pull-to-refresh callback that reloads the person home fragment by calling its requestData on
 * each pull.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.main.pulltorefresh.webview.PullRefreshCallback;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshBase;

class PersonHomeRefreshListener implements PullRefreshCallback {

	PersonHomeRefreshListener(PersonHomeFragment fragment) {
		this.fragment = fragment;
	}

	final PersonHomeFragment fragment;

	@Override
	public void onRefresh(PullToRefreshBase ref) {
		fragment.requestData();
	}
}
