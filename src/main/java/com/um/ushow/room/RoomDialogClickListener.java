/*
 * A dialog button handler that dismisses the PromptDialog given at construction, not the one
 * passed to onClick, then exits the room and calls StatisticsReporter.logEvent25 with 4.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.statistics.StatisticsReporter;

class RoomDialogClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;
	private final PromptDialog dialog;

	RoomDialogClickListener(ChatRoomActivity container, PromptDialog dialog) {
		this.activity = container;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		activity.exitRoom();
		StatisticsReporter.logEvent25(4);
	}
}
