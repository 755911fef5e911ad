/*
 * Dialog button listener that closes FastchargeActivity's current dialog through dismissDialog and
 * does nothing else.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class FastchargeCancelListener implements DialogInterface.OnClickListener {
	final FastchargeActivity activity;
	FastchargeCancelListener(FastchargeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
