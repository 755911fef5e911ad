/*
 * Renewal-dialog listener that, on a state change, asks again for the shown user's profile with
 * sign 0 so the owning fragment reloads.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.UShowApp;
import com.um.ushow.data.CarInfo;
import com.um.ushow.dialog.DialogResultListener;

class CarDialogCallback implements DialogResultListener{
	final CarDialogClickListener parent;
	
	CarDialogCallback(CarDialogClickListener listener){
		parent = listener;
	}
	
	@Override
	public void onStateChanged(int id) {
		//Refresh this view
		final UShowApp app = parent.fragment.getApp();
		app.getRequestManager().requestUserGift(app.getUid(), parent.fragment.userInfo.getUid(), parent.fragment, 0);
	}

	/**
	 * Car changes are ignored here; only a state change triggers a reload.
	 */
	@Override
	public void onCarChanged(CarInfo horse) {
		
	}	
}
