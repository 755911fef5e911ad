/*
 * Clears the GuideManager's popup reference when its popup window is dismissed, whatever caused
 * the dismissal.
 */
package com.um.ushow.guide;

import android.widget.PopupWindow;

class DismissCallbackListener implements PopupWindow.OnDismissListener {
	
	final GuideManager owner;
    
    DismissCallbackListener(GuideManager owner) {
    	this.owner = owner;
    }
    
	@Override
	public void onDismiss() {
		owner.popup = null;
	}

}
