/*
 * Closes the dialog on any click; only the right button then opens the charge category screen, and
 * every other button just closes.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class QuitDialogListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	
	QuitDialogListener(STIslandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch(which) {
			case R.id.right_btn :
			    UShowHelper.openChargeCategory(activity);
				break;
				
			default :
				break;
		}
	}
}
