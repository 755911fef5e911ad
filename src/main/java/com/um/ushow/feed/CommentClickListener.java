/*
 * Callback that reports a tapped comment, with the view that was tapped and the comment's list
 * position.
 */
package com.um.ushow.feed;

import android.view.View;

import com.um.ushow.httppacket.Feed;

public interface CommentClickListener {
	public void onCommentClick(View v, Feed.Comment comment, int position);
}
