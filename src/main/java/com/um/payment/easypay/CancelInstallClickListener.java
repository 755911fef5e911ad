/*
 * Dialog button handler for declining installation: it closes the dialog and reports code -3 with
 * a cancellation message to the charge's callback.
 */
package com.um.payment.easypay;

import android.content.DialogInterface;

class CancelInstallClickListener implements DialogInterface.OnClickListener {
	final UMPayecoCharge charge;

	CancelInstallClickListener(UMPayecoCharge paramUMpAYCharge) {
		this.charge = paramUMpAYCharge;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		this.charge.callback.onResult(null, -3, "安装取消!");
	}
}
