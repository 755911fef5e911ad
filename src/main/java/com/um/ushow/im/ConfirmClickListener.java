package com.um.ushow.im;

import android.content.DialogInterface;

/**
 * Confirms deleting all unattended chats.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ChatUnAttListActivity activity;

	ConfirmClickListener(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteAllChats();
	}
}
