/*
 * Carries publishNewComment's arguments onto the thread it starts and runs dispatchNewComment
 * there. Each listener's getFeed lookup therefore happens off the caller's thread, before notify
 * tasks are posted.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

class NewCommentTask implements Runnable {
	
	private final Feed feed;
	private final Feed.Comment comment;
	private final long replyMark;
	private final String comment_content;
	private final long live_id;

	NewCommentTask(Feed feed, Feed.Comment comment, long replyMark, 
			String comment_content, long live_id){
		this.feed = feed;
		this.comment = comment;
		this.replyMark = replyMark;
		this.comment_content = comment_content;
		this.live_id = live_id;
	}

	public void run(){
		FeedDispatcher.dispatchNewComment(this.feed, this.comment, this.replyMark, 
				this.comment_content, this.live_id);
	}
}
