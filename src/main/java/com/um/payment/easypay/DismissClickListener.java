/*
 * Dialog button handler that only closes the dialog, without notifying the charge or its callback.
 */
package com.um.payment.easypay;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final UMPayecoCharge charge;

	DismissClickListener(UMPayecoCharge paramUMpAYCharge) {
		this.charge = paramUMpAYCharge;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
