/*
 * Posted to mainHandler by dispatchCommentUpdate for one listener. It calls removeComment with
 * that listener's own feed copy and the comment found in it.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

class CommentUpdateNotifyTask implements Runnable {
	
	private final FeedOperations listener;
	private final Feed feed;
	private final Feed.Comment comment;

	CommentUpdateNotifyTask(FeedOperations listener, Feed feed, Feed.Comment comment){
		this.listener = listener;
		this.feed = feed;
		this.comment = comment;
	}

	public void run(){
		this.listener.removeComment(feed, comment);
	}
}
