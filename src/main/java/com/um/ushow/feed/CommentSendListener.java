/*
 * Callback that receives the feed, the comment being replied to, the typed text and the mention
 * text when a comment is sent.
 */
package com.um.ushow.feed;

import com.um.ushow.httppacket.Feed;

public interface CommentSendListener {
	public void onSend(Feed feed, Feed.Comment comment, String text, String mention);
}
