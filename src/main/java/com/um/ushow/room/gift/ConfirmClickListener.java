/*
 * Dialog button handler that logs statistics event 4 and then passes the popup's activity to
 * UShowHelper.openChargeCategory.
 */
package com.um.ushow.room.gift;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;

class ConfirmClickListener implements DialogInterface.OnClickListener{
    final GiftPopupWindow popupWindow;                 
                                                   
    ConfirmClickListener(GiftPopupWindow popupWindow){
    	this.popupWindow =popupWindow;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatisticsReporter.logEvent18(4);

		UShowHelper.openChargeCategory(popupWindow.activity);
	}
}
