/*
 * Handles the server's answer to a feed-delete request started by FeedListAdapter.deleteFeed.
 * Either callback clears the adapter's pending requestId and wait dialog. On success relayFeed has
 * the host refresh or publishes the feed through FeedDispatcher, and a toast reports the result or
 * the server's message.
 */
package com.um.ushow.feed;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class FeedDeleteCallback implements PacketCallback {

	final FeedListAdapter adapter;
	private final Feed feed;

	FeedDeleteCallback(FeedListAdapter adapter, Feed feed) {
		this.adapter = adapter;
		this.feed = feed;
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
			adapter.relayFeed(feed);
			UShowHelper.showToast(adapter.activity.getString(R.string.delete_success), Toast.LENGTH_SHORT);
		} else {
			UShowHelper.showToast(packet.resultDesc, Toast.LENGTH_SHORT);
		}
	}

}
