/*
 * Handles the choice made in the car list dialog for the car held in the fragment's selectedHorse.
 * Value 1 asks the server to make it the driven car, with sign 1. Value 2 opens a renewal dialog
 * whose callback reloads the profile.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.RenewDialog;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class CarDialogClickListener implements DialogInterface.OnClickListener{
	final PersonDetailFragment fragment;
	
	CarDialogClickListener(PersonDetailFragment _ins){
		fragment = _ins;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case 1:
			// Set before the request goes out; resetDriverSetting clears it when a status or
			// response comes back.
			fragment.settingDriver = true;
			final UShowApp app = fragment.getApp();
			UShowHelper.showToast(fragment.getString(R.string.set_driver), 2000);
			app.getRequestManager().requestSetComm(app.getUid(), fragment.selectedHorse.carId, fragment, 1);
			break;
		case 2:
			StatisticsReporter.logEvent73();
			new RenewDialog(fragment.getActivity(), fragment.selectedHorse.carId, fragment.getView(), 3, 0).setCallback(new CarDialogCallback(this));
			break;
		}
	}
}
