/*
 * Dialog button handler that sends the user from the recording screen to the phone-binding screen,
 * calling BindPhoneActivity.start with 2 whichever button was pressed.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.um.ushow.account.BindPhoneActivity;

/**
 * 绑定手机按钮点击
 * 
 * 
 */
class BindPhoneClickListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;

	BindPhoneClickListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BindPhoneActivity.start(activity, 2);
	}
}
