/*
 * Dialog button handler whose click does nothing; it keeps the popup window passed in but never
 * reads it.
 */
package com.um.ushow.room.gift;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
    final GiftPopupWindow popupWindow;                 
                                                   
    CancelClickListener(GiftPopupWindow popupWindow){
    	this.popupWindow =popupWindow;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
