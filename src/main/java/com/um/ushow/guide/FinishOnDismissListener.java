/*
 * Finishes the given activity once the dialog is dismissed, so closing the dialog also closes that
 * screen.
 */
package com.um.ushow.guide;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	private final Activity activity;
	
	FinishOnDismissListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
