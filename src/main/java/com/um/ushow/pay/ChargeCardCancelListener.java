/*
 * Closes ChargeCardActivity when a dialog it listens to is cancelled, for example with the back
 * key.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class ChargeCardCancelListener implements DialogInterface.OnCancelListener {
	final ChargeCardActivity activity;
	
	ChargeCardCancelListener(ChargeCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
