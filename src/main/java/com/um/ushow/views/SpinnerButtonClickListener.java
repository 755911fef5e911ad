package com.um.ushow.views;

import android.view.View;

/** Opens the spinner's popup below it, as wide as the button, and tells the listener. */
class SpinnerButtonClickListener implements View.OnClickListener {
	final SpinnerButton button;

	SpinnerButtonClickListener(SpinnerButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		// Opens only when not showing, as wide as the button is now.
		if (button.popup != null && !button.popup.isShowing()) {
			button.popup.setWidth(button.getWidth());
			button.popup.showAsDropDown(button);
		}
		// The listener hears every click, whether or not the popup opened.
		if (button.listener != null) {
			button.listener.onClick(button);
		}
	}
}
