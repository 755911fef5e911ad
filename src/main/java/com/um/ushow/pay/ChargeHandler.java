/*
 * Main-thread handler for a BasePayActivity that turns a pay-result message with code 2003 into
 * UI. It closes the loading dialog, then either reports the charge as a success or shows a failure
 * text that contains the order number.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/** Charge handler.
 */
public class ChargeHandler	extends Handler 
{
	final BasePayActivity activity;

	/** Constructor.
	 * @param activity Reference to BasePayActivity. 
	 */
	public ChargeHandler(BasePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Any other message code is ignored after the base handling.
		if(msg.what != 2003)
			return;

		// The message carries the result in arg1, the amount in arg2 and the order id in obj, the
		// layout PayOrderQueue uses when it sends it.
		int payResult = msg.arg1;
		int amount = msg.arg2;
		String orderId = (String)msg.obj;
		this.activity.dismissLoadDialog();
		if(1 == payResult){
			String payMsg = String.format(
					this.activity.getString(R.string.charge_success_tip), amount);
			// The success text appears in the fail dialog only as a last fallback:
			// showChargeSuccess must return false and showChargeOkDialog must then return 0.
			if(!BasePayActivity.showChargeSuccess(this.activity, amount))
			{
				if( 0 == UShowHelper.showChargeOkDialog((Activity) activity, (long) amount)){
					this.activity.showFailDialog(payMsg);
				}
			}	
		} else {
			String payMsg = 
					this.activity.getString(R.string.order_no) + ":" + 
					orderId + "," + 
					this.activity.getString(R.string.charge_fail);
			this.activity.showFailDialog(payMsg);
		}		
	}
}
