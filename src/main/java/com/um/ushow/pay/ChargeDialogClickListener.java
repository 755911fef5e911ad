/*
 * Dialog button listener that shows the charge-ok dialog for the stored activity and the amount
 * fixed at construction, whichever button was pressed.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.content.DialogInterface;

import com.um.ushow.util.UShowHelper;

class ChargeDialogClickListener implements DialogInterface.OnClickListener
{
	private final Activity activity;
	private final long amount;

	ChargeDialogClickListener(Activity activity, long amount)
	{
		this.activity = activity;
		this.amount = amount;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UShowHelper.showChargeOkDialog(this.activity, this.amount);
	}
}
