/*
 * Handles AlipayActivity messages on this handler's thread: what 1 carries a payment result, what
 * 2 only closes the wait dialog, and what 3 reports that the order could not be created.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

class AlipayHandler extends Handler {
		final AlipayActivity activity;
		AlipayHandler(AlipayActivity activity) {
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			int val = msg.what;
			super.handleMessage(msg);
			
			if(1 == val ) {
				activity.dismissLoadDialog();
				int result = msg.arg1; 
				String text = (String)msg.obj;
				// An arg1 of 1 means success and obj holds the order text, which is passed to the
				// activity and also recorded with type 3 and the pending amount. Any other arg1
				// shows obj as the failure message.
				if(1 == result) {
					activity.onOrderSucceeded(text , 3 );
					ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(text, activity.extraInfo, activity.payInfo, 3, activity.pendingAmount);		
				} else { // 失败这时text传入的是提示信息
					AppUtil.showConfirmDialog(activity, activity.getString(R.string.charge_fail), text,
							activity.getString(R.string.ok), new OwnerFinishClickListener(this), new FinishDismissListener(this), false);
				}	
			} else if(2 == val) { // 关闭等待框
				activity.dismissLoadDialog();							
			} else if(3 == val) { // 生成订单失败
				// This only acts while a load dialog exists: its text becomes the failure notice
				// and RefreshTask is posted to this handler 1500 ms later.
				if(null != activity.loadDialog) {
					activity.loadDialog.setContent(activity.getString(R.string.getorderfailed));
					this.postDelayed(new RefreshTask(this) , 1500);			
				} // endif
			} 
		}
	}
