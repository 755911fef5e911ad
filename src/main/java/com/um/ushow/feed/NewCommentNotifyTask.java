/*
 * Posted to mainHandler by dispatchNewComment, one per listener holding a matching feed. It passes
 * that listener's feed copy to replyToComment, along with the comment, replyMark, text and live_id
 * from publishNewComment, unchanged.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

class NewCommentNotifyTask implements Runnable {
	
	private final FeedOperations listener;
	private final Feed feed;
	private final Feed.Comment comment;
	private final long replyMark;
	private final String comment_content;
	private final long live_id;

	NewCommentNotifyTask(FeedOperations listener, Feed feed, Feed.Comment comment, long replyMark, 
			String comment_content, long live_id){
		this.listener = listener;
		this.feed = feed;
		this.comment = comment;
		this.replyMark = replyMark;
		this.comment_content = comment_content;
		this.live_id = live_id;
	}

	public void run(){
		this.listener.replyToComment(feed, comment, replyMark, 
				this.comment_content, this.live_id);
	}
}
