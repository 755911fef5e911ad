/*
 * Dialog button handler that, when the pressed button matches the delete id, asks the detail
 * activity to delete either the whole feed or a single comment, chosen by the target's type.
 */
package com.um.ushow.feed;

import android.content.DialogInterface;

import com.um.ushow.httppacket.Feed;
import com.ys.youshow.R;

class FeedDeleteClickListener implements DialogInterface.OnClickListener {

	final FeedDetailActivity activity;
	private final Object target;
	
	FeedDeleteClickListener(FeedDetailActivity activity, Object target) {
		this.activity = activity;
		this.target = target;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == R.id.delete_btn) {
			if (target instanceof Feed)
				activity.deleteFeed();
			else if (target instanceof Feed.Comment)
				activity.deleteComment((Feed.Comment) target);
		}	
	}

}
