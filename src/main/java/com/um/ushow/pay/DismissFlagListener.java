/*
 * Dialog button listener whose only effect is to reset ChargeCategoryActivity's dialogShowing flag
 * to false.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class DismissFlagListener implements DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;
	DismissFlagListener(ChargeCategoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialogShowing = false;
	}
}
