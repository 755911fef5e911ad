/*
 * A pull-to-refresh starts a rescan with postEachItem true, so songs are not posted one by one.
 * Load-more does nothing.
 */
package com.um.ushow.music;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class MusicRefreshListener implements PullToRefreshListener {

	final MusicListFragment fragment;
	
	MusicRefreshListener(MusicListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		fragment.loadLocalMusic(true);
	}

	@Override
	public void onLoadMore() {}

}
