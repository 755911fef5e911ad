/*
 * Runs dispatchFeedUpdate on the thread that publishFeed starts, away from the caller's thread.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

class FeedUpdateTask implements Runnable {
	
	private final Feed feed;

	FeedUpdateTask(Feed feed){
		this.feed = feed;
	}

	public void run(){
		FeedDispatcher.dispatchFeedUpdate(this.feed);
	}
}
