/*
 * Receives the result of an add-comment request started by CommentAdapter.onSend and updates that
 * adapter's UI. Both callbacks first clear the adapter's pendingRequestId and loading dialog.
 */
package com.um.ushow.feed;

import android.text.TextUtils;
import android.widget.Toast;

import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.Feed.Comment;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SendCommentCallback implements PacketCallback {
	final CommentAdapter adapter;
	private final Feed feed;
	private final Comment comment;


    SendCommentCallback(CommentAdapter adapter, Feed feed,
			Comment comment) {
    	this.adapter = adapter;
		this.feed = feed;
		this.comment = comment;
    }
    
    @Override
	public void onStatus(int arg0, String arg1, int arg2) {
        adapter.pendingRequestId = null;
        adapter.dismissLoadingDialog();
        UShowHelper.showToast(adapter.activity.getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

    @Override
	public void onResponse(HttpResponse2 resp, int arg1) {
    	adapter.pendingRequestId = null;
        adapter.dismissLoadingDialog();
        if (resp.isSuccess()) {
        	adapter.replyPanel.dismiss();
        	adapter.replyPanel.setText("");
        	adapter.notifyDataSetChanged();
        	UShowHelper.showToast(adapter.activity.getString(R.string.send_comment_success), Toast.LENGTH_SHORT);
        	// The statistics event's first value is 2 for a reply and 1 for a top-level comment,
        	// and its second is 2 when the feed has photos and 1 otherwise, so a reply on a photo
        	// feed logs (2, 2, 7).
        	int type = feed.photos != null && feed.photos.size() > 0 ? 2 : 1;
        	StatisticsReporter.logEvent106(comment != null ? 2 : 1, type, 7);
        } else {
        	// The server's resultDesc is shown when non-empty, else the generic
        	// send_comment_failed text.
        	String tips = resp.resultDesc;
        	if (TextUtils.isEmpty(tips)) {
        		tips = adapter.activity.getString(R.string.send_comment_failed);
        	}
        	UShowHelper.showToast(tips, Toast.LENGTH_SHORT);
        }
	}
    
}
