/*
 * Handles the server's answer to adding a comment or a reply, as sent by FeedListAdapter.onSend.
 * On success it closes and empties the input popup and passes the server's returned fields to the
 * adapter's sendReply so the list updates. It then logs a statistics event built from whether this
 * was a reply, what the feed contains and which screen sent it. On failure it toasts the server's
 * description, or a default text when that is empty.
 */
package com.um.ushow.feed;

import android.text.TextUtils;
import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.httppacket.CommentPacket;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.Feed.Comment;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class CommentSendCallback implements PacketCallback {
	final FeedListAdapter adapter;
	private final Feed feed;
	private final Feed.Comment comment;

	CommentSendCallback(FeedListAdapter adapter, Feed feed, Feed.Comment comment) {
		this.adapter = adapter;
		this.feed = feed;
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
		// Cleared first so a new request can start and cancelPendingRequest has nothing finished
		// left to cancel.
		adapter.requestId = null;
		adapter.dismissWaitDialog();
		if (packet.isSuccess()) {
			adapter.commentInputDialog.dismiss();
			adapter.commentInputDialog.setText("");
			CommentPacket reply = packet.getCommentPacket();

			adapter.sendReply(feed, comment, reply.commentId, reply.content, reply.ntime);

			UShowHelper.showToast(adapter.activity.getString(R.string.send_comment_success), Toast.LENGTH_SHORT);

			// Screen the comment was sent from, for statistics
			int type;
			// The personal home page check is tried before the activity type; e.g. a
			// FeedListActivity host showing another user's feed gives 2, and its own feed gives 4.
			if ((adapter.host != null) && (adapter.host.isPersonHomePage())) {
				type = 3;
			} else if ((adapter.activity instanceof FeedListActivity)) {
				if (adapter.host.isOtherUserFeed()) {
					type = 2;
				} else {
					type = 4;
				}
			} else if ((adapter.activity instanceof FamilyActivity)) {
				type = 7;
			} else {
				type = 1;
			}

			// 3 = sing, 2 = photos, 1 = text only
			int contentType = feed.mSingInfo == null
					? (feed.photos != null && feed.photos.size() > 0 ? 2 : 1)
					: 3;

			// The first argument is 2 for a reply to an existing comment and 1 for a comment on
			// the feed itself.
			StatisticsReporter.logEvent106(comment != null ? 2 : 1, contentType, type);
		} else {
			String msg = packet.resultDesc;
			UShowHelper
					.showToast(!TextUtils.isEmpty(msg) ? msg : ((FeedListAdapter) adapter).activity
							.getString(R.string.send_comment_failed), Toast.LENGTH_SHORT);
		}
	}

}
