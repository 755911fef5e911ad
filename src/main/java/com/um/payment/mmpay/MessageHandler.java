/*
 * Forwards every message delivered on this handler's thread to the PayCallback given at
 * construction, and drops messages when that callback is null.
 */
package com.um.payment.mmpay;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler{
	private PayCallback callback ;
	
	public MessageHandler(PayCallback callback){
		this.callback = callback ;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg) ;
		if(callback!= null){
			callback.onMessage(msg) ;
		}
	}
}
