/*
 * Dialog button listener for ChargeCategoryActivity whose onClick does nothing, so pressing the
 * button changes no activity state.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;
	NoOpClickListener(ChargeCategoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}	
}
