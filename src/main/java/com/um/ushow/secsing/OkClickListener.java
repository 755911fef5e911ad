/*
 * Dialog handler that starts singing when the OK button is reported.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.ys.youshow.R;

/**
 * 确定开始唱歌
 * 
 * 
 */
class OkClickListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;

	OkClickListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is compared with a view id, so the dialog must pass the clicked view's id; any
		// other value is ignored.
		if (which == R.id.ok_btn) {
			// 开始录制
			activity.startSing();
		}
	}
}
