/*
 * When there is no user token and AppUtil.isFirstScore holds, shows the bind dialog instead of
 * submitting. Otherwise it sends SingScoreDialog.lastScore for the song's ssid, with login type 3
 * when a token exists and 2 otherwise.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.SingScoreDialog;
import com.um.ushow.util.AppUtil;

class ShareOrBindDialogListener implements DialogInterface.OnClickListener {
	final SingDetailsActivity activity;ShareOrBindDialogListener(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(! AppUtil.hasUserToken()&& AppUtil.isFirstScore (activity)){
			activity.showBindDialog();
		}else{
			int loginType = AppUtil.hasUserToken()? 3 : 2 ;
			UShowApp.getInstance().getRequestManager().requestGiveScore(activity, 103, activity.songInfo.mainInfo.ssid, SingScoreDialog.lastScore, loginType);
		}
	}

}
