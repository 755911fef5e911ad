/*
 * Click handler that dismisses the owner's current popup, so that popup must already be set when
 * the click arrives.
 */
package com.um.ushow.guide;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final GuideManager owner;
    
    DismissClickListener(GuideManager owner) {
    	this.owner = owner;
    }
    
	@Override
	public void onClick(View v) {
		owner.popup.dismiss();
	}

}
