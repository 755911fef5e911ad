/*
 * Turns what-111 result messages into EasyPayActivity outcomes. An arg1 of 0 is success, 1 and -3
 * give no outcome, and every other code shows a failure dialog.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

class EasyPayHandler extends Handler {
	final EasyPayActivity activity;
	EasyPayHandler(EasyPayActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(111 == msg.what) {
			int ret = msg.arg1; // 获取返回码
			// Code 1 keeps the wait dialog open; every other code, including -3, closes it.
			if(1 != ret) {
				activity.dismissLoadDialog(); // 关闭等待框
			}
			if(0 == ret) { // 支付成功
				activity.handleOrderResult((String)msg.obj, true, 2);
				// Success is recorded with type 17 and empty extra fields, and obj serves as the
				// order id.
				ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(
					(String)msg.obj, 
					"", "", 17, activity.pendingAmount);
			} else if(1 != ret && -3 != ret) { // 出现了错误
				String errMsg = ""; 
				if(-2 == ret) { // 受限了
					errMsg = activity.getString(R.string.charge_limited);
				} else if(-1 == ret) {
					errMsg = (String)msg.obj;
				}										
				activity.showFailDialog(errMsg);
			} // endif
		} 
	}

}
