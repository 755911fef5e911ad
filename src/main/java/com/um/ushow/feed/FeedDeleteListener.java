/*
 * Routes the delete button of the dialog built by FeedListAdapter.confirmDelete to deleteFeed or
 * deleteComment, chosen by the target's runtime type. Other buttons and other target types do
 * nothing.
 */
package com.um.ushow.feed;

import android.content.DialogInterface;

import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.Feed.Comment;
import com.ys.youshow.R;

class FeedDeleteListener implements DialogInterface.OnClickListener {

	final FeedListAdapter adapter;
	private final Object target;

	FeedDeleteListener(FeedListAdapter adapter, Object target) {
		this.adapter = adapter;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == R.id.delete_btn) {
			if (target instanceof Feed) {
				adapter.deleteFeed((Feed) target);
			} else if (target instanceof Feed.Comment) {
				adapter.deleteComment((Feed.Comment) target);
			}
		}
	}
}
