/*
 * Handles the retry prompt: every click dismisses the dialog first, then the right button reloads
 * basic info for the stored index and the close button finishes STIslandActivity.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.ys.youshow.R;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	private final int index;
	
	RetryDialogListener(STIslandActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case R.id.right_btn:
			activity.loadBasicInfo(index);
			break;
		case R.id.close_btn:
			activity.finish();
			break;
		}
	}	
}
