/*
 * Pull-to-refresh callbacks for the SingDetailsActivity list, keyed on currentTab. onLoadMore
 * bumps the page counter of the current tab (hot, review or share) before requesting that page
 * with PAGE_SIZE and the tab's own request id.
 */
package com.um.ushow.secsing;

import com.um.ushow.UShowApp;
import com.um.ushow.main.pulltorefresh.PullToRefreshListener;
import com.ys.youshow.R;

class SingDetailsRefreshListener
implements PullToRefreshListener
{
	final SingDetailsActivity activity;

	SingDetailsRefreshListener(SingDetailsActivity pParam)
	{
		this.activity = pParam;
	}
	
	@Override
	public void onRefresh() {
		// On the three paged tabs a pull refresh returns without completing; on any other tab the
		// refresh indicator is ended at once.
		if (this.activity.currentTab == R.id.hot_tab || this.activity.currentTab == R.id.review_tab || this.activity.currentTab == R.id.share_tab)
		{
		    return;
		}
		else
		{
		  this.activity.listView.onRefreshComplete();
		  return;
		}
	}

	@Override
	public void onLoadMore() 
	{
		if (this.activity.currentTab == R.id.hot_tab)
	    {
	      this.activity.hotPage = 1 + this.activity.hotPage;
	      UShowApp.getInstance().getRequestManager().requestSingGetList(activity, 102, activity.songInfo.singInfo.musicId,
	    		  activity.hotPage, SingDetailsActivity.PAGE_SIZE, activity.songInfo.mainInfo.ssid);
	    } else if (this.activity.currentTab == R.id.review_tab) {
	        this.activity.reviewPage = 1 + this.activity.reviewPage;
	        UShowApp.getInstance().getRequestManager().requestFeedInfo(activity, 104, activity.songInfo.userInfo.uid,
	        		activity.songInfo.mainInfo.feedId, activity.reviewPage, SingDetailsActivity.PAGE_SIZE);
	    }else if(this.activity.currentTab == R.id.share_tab){
	    	this.activity.sharePage = 1 + this.activity.sharePage;
	        UShowApp.getInstance().getRequestManager().requestScoreList(activity, 107,
	        		activity.songInfo.mainInfo.ssid, activity.sharePage, SingDetailsActivity.PAGE_SIZE);
	    }
	}
   
   
}
