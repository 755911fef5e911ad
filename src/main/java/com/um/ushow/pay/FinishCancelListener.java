/*
 * Cancel listener that finishes the activity only when built with payFailedAlert true; otherwise
 * cancelling only closes the dialog.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener 
{
	final BasePayActivity activity;
	private final boolean isPayFailedAlert;
	
	FinishCancelListener(BasePayActivity activity, boolean payFailedAlert)
	{
		this.activity = activity;
		this.isPayFailedAlert = payFailedAlert;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(this.isPayFailedAlert)
			activity.finish();
	}
}
