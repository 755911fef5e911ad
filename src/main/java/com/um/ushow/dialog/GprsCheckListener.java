/*
 * Copies the checkbox state of a GprsTipDialog into its public checkboxChecked field each time the
 * box is toggled.
 */
package com.um.ushow.dialog;

import android.widget.CompoundButton;

class GprsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GprsTipDialog gprsDialog;
	
	GprsCheckListener(GprsTipDialog gprsTipDialog) {
		this.gprsDialog = gprsTipDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		gprsDialog.checkboxChecked = isChecked;
	}

	
}
