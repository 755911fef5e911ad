/*
 * A dialog button listener that starts BindPhoneActivity and then passes the same dialog and
 * button to the caller's listener, if there is one.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.account.BindPhoneActivity;

/** "Bind phone" on UShowHelper.checkPhoneBound's dialog: opens BindPhoneActivity, then the caller's own action. */
class BindPhoneClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final DialogInterface.OnClickListener onConfirm;

	BindPhoneClickListener(Activity activity, DialogInterface.OnClickListener onConfirm) {
		this.activity = activity;
		this.onConfirm = onConfirm;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, BindPhoneActivity.class));
		// With no onConfirm, only the bind screen opens. onConfirm runs as soon as startActivity
		// returns, not after the binding finishes.
		if (onConfirm != null) {
			onConfirm.onClick(dialog, which);
		}
	}
}
