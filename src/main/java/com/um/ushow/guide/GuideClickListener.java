/*
 * Shared click handler for the buttons in GuideManager's coins popup. It dismisses the popup
 * first, then opens TaskActivity for the btn_gotask view and the charge category for any other
 * view.
 */
package com.um.ushow.guide;

import android.app.Activity;
import android.view.View;

import com.um.ushow.main.TaskActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class GuideClickListener implements View.OnClickListener {

	final GuideManager owner;
    private final Activity activity;
    
    GuideClickListener(GuideManager owner, Activity activity) {
    	this.owner = owner;
        this.activity = activity;
    }
    
	@Override
	public void onClick(View v) {
		owner.popup.dismiss();
        if (v.getId() == R.id.btn_gotask) {
            TaskActivity.start(activity);
        } else {
            UShowHelper.openChargeCategory(activity);
        }
	}

}
