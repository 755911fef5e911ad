package com.um.ushow.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search box's watcher: the clear button shows while there is text; an emptied box shows the
 * search history again.
 */
class SearchTextWatcher implements TextWatcher {
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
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
		// Only spaces counts as empty too, so the clear button hides and the history list shows
		// again.
		boolean empty = s.toString().trim().length() == 0;
		activity.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty) {
			activity.localList.setVisibility(View.VISIBLE);
			// Typing does not hide the history list; only emptying the box touches it.
			activity.localAdapter.notifyDataSetChanged();
		}
	}
}
