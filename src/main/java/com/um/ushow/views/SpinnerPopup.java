/*
 * Inflates the layout resource held in the button's position field as a focusable, wrap-content
 * popup. The button's listener binds the views inside it once, when the popup is built.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The drop-down of a SpinnerButton: the layout the button was given, bound by its listener. */
class SpinnerPopup extends PopupWindow {
	final SpinnerButton button;

	SpinnerPopup(SpinnerButton button, Context context) {
		super(LayoutInflater.from(context).inflate(button.position, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.button = button;
		setOutsideTouchable(true);
		// The transparent background lets outside touches dismiss the popup on older platform
		// versions.
		setBackgroundDrawable(new ColorDrawable(0));
		View content = getContentView();
		if (button.listener != null) {
			button.listener.bindListView(content);
		}
	}
}
