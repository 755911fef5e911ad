/*
 * Click listener that finishes MMPayActivity when its view is tapped.
 */
package com.um.ushow.pay;

import android.view.View;

class MMPayCloseListener implements View.OnClickListener {
	final MMPayActivity activity;
	MMPayCloseListener(MMPayActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
