/*
 * Handles Mo9PayActivity messages: what 1 starts payment with the activity's payInfo. Any other
 * value closes the wait dialog and shows extraInfo as a long toast when it is non-null.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.ushow.util.UShowHelper;

class Mo9PayHandler extends Handler {
	final Mo9PayActivity activity;
	Mo9PayHandler(Mo9PayActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(1 == msg.what) {
			activity.startMokPayment( // 获取订单 
				activity.payInfo);
		} else {
			activity.dismissLoadDialog();
			if(null != activity.extraInfo) {
				UShowHelper.showToast(activity.extraInfo, Toast.LENGTH_LONG);			
			}		
		}
	}

}
