/*
 * Handles the delayed what-111 message for MMPayActivity. The wait dialog is shown only if pending
 * is still true when the message arrives; all other messages are ignored.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.ys.youshow.R;

class MMPayHandler extends Handler {
	final MMPayActivity activity;
	MMPayHandler(MMPayActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final int what = msg.what;
		if(111 == what) {
			
			if(activity.pending) { // 仍在等待时显示等待框
				activity.showLoadDialog(activity.getString(R.string.detail_loading_wait), true);
			} // endif
				
		} // endif
	
	 }
}
