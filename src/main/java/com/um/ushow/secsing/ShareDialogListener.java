/*
 * On any dialog button, sends SingScoreDialog.lastScore for the current song's ssid through the
 * app's request manager, with the fixed value 103. The login type is 3 when a user token exists
 * and 2 otherwise.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.SingScoreDialog;
import com.um.ushow.util.AppUtil;

class ShareDialogListener implements DialogInterface.OnClickListener {
	final SingDetailsActivity activity;ShareDialogListener(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		int loginType = AppUtil.hasUserToken()? 3 : 2 ;
		UShowApp.getInstance().getRequestManager().requestGiveScore(this.activity, 103, activity.songInfo.mainInfo.ssid, SingScoreDialog.lastScore, loginType);
	}
}
