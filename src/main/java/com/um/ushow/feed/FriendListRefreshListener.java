package com.um.ushow.feed;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;
import com.ys.youshow.R;

/**
 * Pull-to-refresh resets the current tab's paging to page 1, and load-more moves to the next page.
 * The recent tab only triggers requestPage, which sends nothing for it and ends the refresh.
 */
class FriendListRefreshListener implements PullToRefreshListener {
	final FriendSelector selector;
	
	FriendListRefreshListener(FriendSelector o) {
		selector = o;
	}
	
    @Override
	public void onRefresh() {
    	final int tabId = selector.currentTab.getId();
    	
    	if (tabId == R.id.attention_tab) {
    		selector.attentionPage = 1;
    		selector.attentionEnded = false;
    	} else if (tabId == R.id.fans_tab) {
    		selector.fansPage = 1;
    		selector.fansEnded = false;
    	}
    	
    	selector.requestPage();
	}
	
	@Override
	public void onLoadMore() {
		final int tabId = selector.currentTab.getId();
		
		if (tabId == R.id.attention_tab) {
    		++selector.attentionPage;
    	} else if (tabId == R.id.fans_tab) {
    		++selector.fansPage;
    	}
		
		selector.requestPage();
	}
}
