package com.um.ushow.pay;

import android.content.DialogInterface;

/**
 * The button index is ignored: every button finishes the activity.
 */
class FinishDialogClickListener implements DialogInterface.OnClickListener
{
	final BasePayActivity activity;
	FinishDialogClickListener(BasePayActivity activity)
	{
		this.activity = activity;
	}
	/**
	 * Finishes the activity when a dialog button is clicked.
	 * @param dialogInterface Reference to dialog.
	 * @param btnIndex Index of clicked button.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int btnIndex) {	
		activity.finish();
	}
}
