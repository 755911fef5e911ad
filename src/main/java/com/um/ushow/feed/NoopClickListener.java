/*
 * Dialog button listener that does nothing when clicked.
 */
package com.um.ushow.feed;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
	final DynamicsPublishActivity activity;
	
	NoopClickListener(DynamicsPublishActivity o) {
		activity = o;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
