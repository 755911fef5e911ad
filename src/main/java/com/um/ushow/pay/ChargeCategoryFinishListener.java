/*
 * Click listener that finishes the Activity given as its second constructor argument whenever its
 * view is clicked.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.view.View;

class ChargeCategoryFinishListener implements View.OnClickListener {
	final ChargeCategoryActivity owner;
	private final Activity activity;
	ChargeCategoryFinishListener(ChargeCategoryActivity owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
