package com.um.ushow.util;

import android.app.Activity;
import android.content.DialogInterface;

/** A button of the charge-success dialog (UShowHelper.showChargeOkDialog): the charge screen closes. */
class ChargeSuccessClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ChargeSuccessClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
