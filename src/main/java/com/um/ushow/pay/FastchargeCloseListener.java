/*
 * Click listener that finishes FastchargeActivity when its view is tapped.
 */
package com.um.ushow.pay;

import android.view.View;

class FastchargeCloseListener implements View.OnClickListener {
	final FastchargeActivity activity;
	FastchargeCloseListener(FastchargeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
