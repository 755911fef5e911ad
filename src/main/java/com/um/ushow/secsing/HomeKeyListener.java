/*
 * Reacts to home-key events reported through CloseDialogListener; short and long presses are
 * handled the same way.
 */
package com.um.ushow.secsing;

import com.um.ushow.util.CloseDialogListener;
import com.um.ushow.util.LogUtil;

/**
 * Home键监听
 * 
 * 
 */
class HomeKeyListener implements CloseDialogListener {

	final SecSingRecordActivity activity;

	HomeKeyListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDialogClosed() {
		LogUtil.log("ggg", " onHomePressed " + activity.state);

		// States up to and including STATE_TIMEOUT_WAIT close the screen, STATE_PREVIEWING only
		// pauses the preview, and every other state is left untouched.
		if (activity.state <= SecSingRecordActivity.STATE_TIMEOUT_WAIT) {
			activity.finish();
		} else if (activity.state == SecSingRecordActivity.STATE_PREVIEWING) {
			activity.pausePreview();
		}
	}

	@Override
	public void onDialogReset() {
		LogUtil.log("ggg", " onHomeLongPressed " + activity.state);

		if (activity.state <= SecSingRecordActivity.STATE_TIMEOUT_WAIT) {
			activity.finish();
		} else if (activity.state == SecSingRecordActivity.STATE_PREVIEWING) {
			activity.pausePreview();
		}
	}
}
