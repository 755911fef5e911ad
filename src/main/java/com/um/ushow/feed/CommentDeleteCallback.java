/*
 * Handles the server's answer to a comment-delete request started by
 * FeedListAdapter.deleteComment. Both callbacks first clear the adapter's pending requestId and
 * close its wait dialog. On success the adapter drops the comment through openComment; otherwise
 * the server's message is toasted.
 */
package com.um.ushow.feed;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class CommentDeleteCallback implements PacketCallback {
	final FeedListAdapter adapter;
	private final Feed.Comment comment;

	CommentDeleteCallback(FeedListAdapter adapter, Feed.Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onStatus(int requestCode, String status, int percentage) {
		adapter.requestId = null;
		adapter.dismissWaitDialog();
		UShowHelper.showToast(adapter.activity.getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 packet, int requestCode) {
		adapter.requestId = null;
		adapter.dismissWaitDialog();
		if (packet.isSuccess()) {
			adapter.openComment(comment);
			UShowHelper.showToast(adapter.activity.getString(R.string.delete_success), Toast.LENGTH_SHORT);
		} else {
			UShowHelper.showToast(packet.resultDesc, Toast.LENGTH_SHORT);
		}
	}

}
