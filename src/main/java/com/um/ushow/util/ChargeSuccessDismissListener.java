package com.um.ushow.util;

import android.app.Activity;
import android.content.DialogInterface;

/** The charge-success dialog went away: the charge screen closes. */
class ChargeSuccessDismissListener implements DialogInterface.OnDismissListener {
	private final Activity activity;

	ChargeSuccessDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
