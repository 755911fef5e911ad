/*
 * Dialog button listener that finishes the DynamicsPublishActivity it holds, whichever button was
 * pressed.
 */
package com.um.ushow.feed;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final DynamicsPublishActivity activity;
	
	FinishOnClickListener(DynamicsPublishActivity o) {
		activity = o;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
