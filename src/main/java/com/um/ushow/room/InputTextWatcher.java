package com.um.ushow.room;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the chat bar's send button only while there is text to send.
 */
class InputTextWatcher implements TextWatcher {
	final ChatInputBar bar;

	InputTextWatcher(ChatInputBar bar) {
		this.bar = bar;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checked after every edit, so clearing the field disables send again; whitespace alone
		// still counts as text.
		bar.setSendEnabled(s.length() > 0);
	}
}
