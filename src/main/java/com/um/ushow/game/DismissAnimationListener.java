/*
 * Stops the digging animation whenever its popup is dismissed, including dismissals that don't go
 * through DiggingPopup.dismiss.
 */
package com.um.ushow.game;

import android.widget.PopupWindow;

class DismissAnimationListener implements PopupWindow.OnDismissListener {
	final DiggingPopup popup;
	
	DismissAnimationListener(DiggingPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onDismiss() {
		popup.animation.stop();
	}
}
