/*
 * Runnable that publishCommentUpdate starts on a new thread; it runs dispatchCommentUpdate there
 * with the stored feed and comment id.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

class CommentRemoveTask implements Runnable {
	
	private final Feed feed;
	private final long cmd_id;

	CommentRemoveTask(Feed feed, long cmd_id){
		this.feed = feed;
		this.cmd_id = cmd_id;
	}

	public void run(){
		FeedDispatcher.dispatchCommentUpdate(this.feed, this.cmd_id);
	}
}
