/*
 * Dialog button handler that closes the owning recording screen whichever button was pressed.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

/**
 * 点击对话框后退出当前页面
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;

	FinishOnClickListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
