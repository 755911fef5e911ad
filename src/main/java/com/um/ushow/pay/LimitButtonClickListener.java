/*
 * Click listener that finishes the WoPayActivity it was built with.
 */
package com.um.ushow.pay;

import android.view.View;

class LimitButtonClickListener implements View.OnClickListener {
	
	final WoPayActivity activity;
	
	LimitButtonClickListener(WoPayActivity woPayActivity) {
		this.activity = woPayActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
