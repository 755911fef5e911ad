/*
 * Click handler for the GPRS tip dialog. It turns off future GPRS tips in the app settings when
 * the dialog's checkbox is ticked.
 */
package com.um.ushow.room;

import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.GprsTipDialog;

class ShowPayClickListener implements android.view.View.OnClickListener {
	private final GprsTipDialog dialog;
	final ChatRoomActivity activity;

	ShowPayClickListener(ChatRoomActivity chatroommainactivity, GprsTipDialog gprstipdialog) {
		activity = chatroommainactivity;
		dialog = gprstipdialog;
	}

	public void onClick(View v) {
		// With the box unticked the click leaves settings unchanged.
		if (dialog.isCheckboxChecked()) {
			UShowApp.getInstance().getSettings().disableGprsTip();
		}
	}
}
