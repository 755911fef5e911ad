/*
 * Click listener that finishes Pay189Activity when its view is tapped.
 */
package com.um.ushow.pay;

import android.view.View;

class Pay189CloseListener implements View.OnClickListener {
	final Pay189Activity activity;
	Pay189CloseListener(Pay189Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
