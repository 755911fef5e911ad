/*
 * Handles the result of a feedback submission from the recording screen: either way the submit
 * dialog is dismissed first, then a short toast reports failure from onStatus or success from
 * onResponse.
 */
package com.um.ushow.secsing;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 反馈回调
 * 
 * 
 */
class FeedbackCallback implements PacketCallback {

	final SecSingRecordActivity activity;

	FeedbackCallback(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStatus(int status, String rsp, int flag) {
		activity.dismissSubmitDialog();
		UShowHelper.showToast(activity.getString(R.string.feedback_failed), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 packet, int requestId) {
		activity.dismissSubmitDialog();
		UShowHelper.showToast(activity.getString(R.string.feedback_success), Toast.LENGTH_SHORT);
	}
}
