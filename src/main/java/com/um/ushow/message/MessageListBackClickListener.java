package com.um.ushow.message;

import android.view.View;

/** The message list's back button: leaves the screen that hosts it. */
class MessageListBackClickListener implements View.OnClickListener {
	final MessageListFragment fragment;

	MessageListBackClickListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Goes through the host activity's back handling, so the host decides what leaving means.
		fragment.getActivity().onBackPressed();
	}
}
