/*
 * Deferred task that asks the InputMethodManager to show the soft keyboard for the activity's
 * editText, using SHOW_FORCED.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowInputRunnable implements Runnable {
	final DynamicsPublishActivity activity;
	
	ShowInputRunnable(DynamicsPublishActivity o) {
		activity = o;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.editText, InputMethodManager.SHOW_FORCED);
	}
}
