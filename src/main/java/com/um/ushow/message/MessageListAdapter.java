package com.um.ushow.message;

import android.content.Context;

import java.util.List;

/** The conversation list: one row per sender, as MessageAdapter draws it. */
class MessageListAdapter extends MessageAdapter {

	/**
	 * Adds nothing to MessageAdapter, so rows and ids are drawn the same way.
	 */
	MessageListAdapter(Context context, List messages) {
		super(context, messages);
	}
}
