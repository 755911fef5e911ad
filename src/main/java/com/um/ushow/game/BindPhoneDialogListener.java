/*
 * Handles the bind-phone prompt for STIslandActivity: the right button opens the phone-binding
 * page and the close button leaves the activity.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.um.ushow.account.BindPhoneActivity;
import com.ys.youshow.R;

class BindPhoneDialogListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	
	BindPhoneDialogListener(STIslandActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which carries the view id of the dialog's button, and any other id only dismisses the
		// dialog.
		switch (which) {
		case R.id.right_btn:
			// 跳转到绑定手机页面
			BindPhoneActivity.start(activity, 1);
			activity.finish();
			break;
		case R.id.close_btn:
			activity.finish();
			break;
		}
	}
}
