/*
 * Posted to mainHandler by dispatchFeedUpdate; it hands one listener its own matching feed copy
 * through refreshFeed.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

class FeedUpdateNotifyTask implements Runnable {
	
	private final FeedOperations listener;
	private final Feed feed;

	FeedUpdateNotifyTask(FeedOperations listener, Feed feed){
		this.listener = listener;
		this.feed = feed;
	}

	public void run(){
		this.listener.refreshFeed(feed);
	}
}
