/*
 * Pull-to-refresh callbacks for the chat list: a pull reloads the chats through loadChats, and
 * load-more does nothing because the controller disables it.
 */
package com.um.ushow.im;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class RefreshListener implements PullToRefreshListener {

	final ChatListController controller;
	
    RefreshListener(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public void onRefresh() {
		
		// 此处下拉刷新就是重新读取
		controller.loadChats();
	}

	@Override
	public void onLoadMore() {
		
	}

}
