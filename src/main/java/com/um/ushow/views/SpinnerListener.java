package com.um.ushow.views;

import android.view.View;

/** The owner of a SpinnerButton: binds the list in its popup and hears the button's clicks. */
public interface SpinnerListener {
	void onClick(View parent);

	/**
	 * Gets the popup's inflated layout, once, when the SpinnerPopup is made.
	 */
	void bindListView(View parent);
}
