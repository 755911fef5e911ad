/*
 * Broadcast receiver that pauses the recording screen's preview on any broadcast, then closes the
 * screen only while state is below STATE_TIMEOUT_WAIT.
 */
package com.um.ushow.secsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishOnReceiver extends BroadcastReceiver {

	final SecSingRecordActivity activity;

	FinishOnReceiver(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.pausePreview();
		if (activity.state < SecSingRecordActivity.STATE_TIMEOUT_WAIT) {
			activity.finish();
		}
	}
}
