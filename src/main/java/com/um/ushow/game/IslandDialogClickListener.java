/*
 * Handles the start-game prompt's buttons: each click dismisses the dialog first, then the right
 * button reloads island info with load id 1 and the close button finishes the activity.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.ys.youshow.R;

class IslandDialogClickListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;

	IslandDialogClickListener(STIslandActivity c) {
		activity = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case R.id.right_btn:
			activity.loadBasicInfo(1);
			break;
		case R.id.close_btn:
			activity.finish();
			break;
		default:
			break;
		}
	}

}
