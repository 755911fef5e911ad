/*
 * Dialog button handler that starts the phone binding screen from the song details activity,
 * whichever button was pressed.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.account.BindPhoneActivity;

class BindPhoneDialogListener implements DialogInterface.OnClickListener {
	final SingDetailsActivity activity;BindPhoneDialogListener(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}

}
