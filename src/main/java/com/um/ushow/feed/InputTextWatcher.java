package com.um.ushow.feed;

import android.text.Editable;
import android.text.TextWatcher;

import com.um.ushow.data.UserInfo;

import java.util.Iterator;

/**
 * Drops a mentioned user once the text no longer holds the mention (" @uid ") inserted for them.
 */
class InputTextWatcher implements TextWatcher {
	final DynamicsPublishActivity activity;

	InputTextWatcher(DynamicsPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Removal goes through the iterator, since removing from the list during a for-each would
		// throw ConcurrentModificationException.
		for (Iterator it = activity.mentionedUsers.iterator(); it.hasNext();) {
			// Only "@" and the uid are looked for, not the spaces around them.
			if (!text.contains("@" + ((UserInfo) it.next()).getUid())) {
				it.remove();
			}
		}
	}
}
