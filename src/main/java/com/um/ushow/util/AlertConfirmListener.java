package com.um.ushow.util;

import android.content.DialogInterface;

/** OK button of the hidden-code info dialog: closes it. */
class AlertConfirmListener implements DialogInterface.OnClickListener {
	final HiddenCodeDialogRunnable owner;

	AlertConfirmListener(HiddenCodeDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closing the dialog is all this button does.
		dialog.dismiss();
	}
}
