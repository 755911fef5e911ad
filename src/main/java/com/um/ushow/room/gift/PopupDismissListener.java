/*
 * Dismiss listener whose callback does nothing; it keeps the popup window but never reads it.
 */
package com.um.ushow.room.gift;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener{
    final GiftPopupWindow popupWindow;                 
                                                   
    PopupDismissListener(GiftPopupWindow popupWindow){
    	this.popupWindow =popupWindow;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
