/*
 * Click listener that finishes the activity given as activityToClose, which need not be the
 * BasePayActivity also passed in.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.view.View;

class CloseActivityClickListener implements View.OnClickListener
{
	final BasePayActivity activity;
	private final Activity activityToClose;
	
	
	CloseActivityClickListener(BasePayActivity activity, Activity activityToClose)
	{
		this.activity = activity;
		this.activityToClose = activityToClose;
	}
	
	@Override
	public void onClick(View v) {
		this.activityToClose.finish();
	}
}
