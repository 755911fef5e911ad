/*
 * Finishes the given BasePayActivity whenever the dialog it listens to is dismissed, for any
 * reason.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class FinishDismissListener2 implements DialogInterface.OnDismissListener
{
	final BasePayActivity activity;
	FinishDismissListener2(BasePayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();		
	}
}
