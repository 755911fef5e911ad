package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;

/**
 * Handles the left button of the prompt that onResponse shows for resultCode 1. It logs statistics
 * event 18 with argument 6 and calls openChargeCategory with the dialog's activity.
 */
class TopUpClickListener implements DialogInterface.OnClickListener {
	
	final LuckDrawDialog dialog;
	
	TopUpClickListener(LuckDrawDialog dlg){
		dialog = dlg;
	}

	@Override
	public void onClick(DialogInterface diface, int arg1) {
		StatisticsReporter.logEvent18(6);
		UShowHelper.openChargeCategory(dialog.mActivity);
	}

}
