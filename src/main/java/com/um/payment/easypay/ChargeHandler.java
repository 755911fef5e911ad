/*
 * Receives the download task's result on this handler's looper thread. Message 2 carries the saved
 * APK path, which goes to the charge's install step; other messages are ignored, and exceptions
 * from installing are only printed.
 */
package com.um.payment.easypay;

import android.os.Handler;
import android.os.Message;

public class ChargeHandler extends Handler {
	final UMPayecoCharge charge;
	
	public ChargeHandler(UMPayecoCharge paramUMpAYCharge) {
		this.charge = paramUMpAYCharge;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		try {
			switch (paramMessage.what) {
			default:
				return;
			case 2:
				String str1 = (String) paramMessage.obj;
				this.charge.install(this.charge.context, str1);
				return;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
