/*
 * Handles the alert's positive button by sending code 6 with an empty string to the owner's
 * handler, then cancelling the dialog.
 */
package com.bralenix.app.util;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	
	final DialogHelper owner;

	DialogClickListener(DialogHelper dialog) {
		owner=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		owner.sendMessage(owner.handler, "", 6);
		dialog.cancel();

	}

}
