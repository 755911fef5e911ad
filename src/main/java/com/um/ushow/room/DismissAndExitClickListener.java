/*
 * Dialog button handler that closes the stored prompt dialog and then leaves the chat room through
 * the activity's exitRoom.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;

class DismissAndExitClickListener implements DialogInterface.OnClickListener {

	private final PromptDialog dialog;
	final ChatRoomActivity activity;

	DismissAndExitClickListener(ChatRoomActivity chatroommainactivity, PromptDialog b) {
		activity = chatroommainactivity;
		dialog = b;
	}

	/**
	 * The dialog argument is ignored; the PromptDialog passed to the constructor is the one
	 * dismissed.
	 */
	public void onClick(DialogInterface dialog1, int i1) {
		dialog.dismiss();
		activity.exitRoom();
	}
}
