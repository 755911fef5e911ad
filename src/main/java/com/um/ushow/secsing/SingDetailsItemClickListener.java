/*
 * Holds its SingDetailsActivity but ignores every item click, since onItemClick has an empty body.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.AdapterView;

class SingDetailsItemClickListener implements AdapterView.OnItemClickListener {
	final SingDetailsActivity activity;

	SingDetailsItemClickListener(SingDetailsActivity pParam){
		this.activity = pParam;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
