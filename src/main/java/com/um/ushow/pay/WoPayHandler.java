/*
 * Handler for WoPayActivity: on message 111, it shows the loading dialog with the wait text, but
 * only once the activity's loaded flag is true; other messages are ignored.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.ys.youshow.R;

/**
 * Message Handler.
 */
class WoPayHandler extends Handler {
	final WoPayActivity activity;
	/**
	 * Constructor.
	 */
	WoPayHandler(WoPayActivity woPayActivity) {
		activity = woPayActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(111 == msg.what){
			if (activity.loaded == true) {
				activity.showLoadDialog(activity.getString(R.string.detail_loading_wait), true);
			}
		}
	}
}
