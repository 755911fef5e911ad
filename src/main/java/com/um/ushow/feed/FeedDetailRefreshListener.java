/*
 * Pull-to-refresh callbacks for the feed detail screen, run while holding the activity's lock.
 * Each reloads through the photo-comment loader when a photo id is set, else the feed-comment
 * loader when the static feed id is set, else it just ends the list's spinner.
 */
package com.um.ushow.feed;

import android.view.View;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class FeedDetailRefreshListener implements PullToRefreshListener {
	
	final FeedDetailActivity activity;
	
	FeedDetailRefreshListener(FeedDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		synchronized (activity) {
			// A refresh restarts paging at 0, while load-more keeps the current page index.
			activity.pageIndex = 0;
			activity.shareButton.setVisibility(View.GONE);
			if (activity.photoId != 0){
				activity.loadPhotoComments();
			} else {
				if (FeedDetailActivity.feedId != 0) {
					activity.loadFeedComments();
				} else {
					activity.listView.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public synchronized void onLoadMore() {
		synchronized (activity) {
			if (activity.photoId != 0){
				activity.loadPhotoComments();
			} else {
				if (FeedDetailActivity.feedId != 0) {
					activity.loadFeedComments();
				} else {
					activity.listView.onLoadMoreComplete();
				}
			}
		}
	}

}
