/*
 * On the what-111 message, shows Pay189Activity's wait dialog only while its loaded flag is true.
 * Other messages are ignored.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.ys.youshow.R;

class Pay189Handler extends Handler {
	final Pay189Activity activity;
	Pay189Handler(Pay189Activity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final int what = msg.what;
		if(111 == what) {
			if(activity.loaded) { // 仍在等待时显示等待对话框
				activity.showLoadDialog(activity.getString(R.string.detail_loading_wait), true);
			} // endif
		} // endif
	
	 }
}
