package com.um.ushow.message;

import android.view.View;

/** The chat screen's back button: closes it (and opens the app when it came from a notification). */
class MessageBackClickListener implements View.OnClickListener {
	final MessageActivity activity;

	MessageBackClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// Runs after finish, so the exit handling sees an activity that is already finishing.
		activity.notifyExit();
	}
}
