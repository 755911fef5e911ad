package com.um.ushow.im.msg;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the send button of the chat input while the text field holds something.
 */
class InputTextWatcher implements TextWatcher {
	final ChatInputView view;

	InputTextWatcher(ChatInputView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		view.sendButton.setEnabled(s.length() > 0);
	}
}
