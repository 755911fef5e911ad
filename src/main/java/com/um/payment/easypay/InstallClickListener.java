/*
 * Dialog button handler that asks the UnionPay assist library to install its payment plugin using
 * the charge's context, then closes the dialog.
 */
package com.um.payment.easypay;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

class InstallClickListener implements DialogInterface.OnClickListener {
	final UMPayecoCharge charge;

	InstallClickListener(UMPayecoCharge paramUMpAYCharge) {
		this.charge = paramUMpAYCharge;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		UPPayAssistEx.installUPPayPlugin(this.charge.context);
		paramDialogInterface.dismiss();
	}
}
