/*
 * Dialog button handler that resets the recording, passing to resetRecord the finishAfter flag
 * fixed at construction, whichever button was pressed.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

/**
 * 重新录制对话框确定监听
 */
class RecordRetryListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;
	private final boolean finishAfter;

	RecordRetryListener(SecSingRecordActivity activity, boolean finishAfter) {
		super();
		this.activity = activity;
		this.finishAfter = finishAfter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resetRecord(finishAfter);
	}
}
