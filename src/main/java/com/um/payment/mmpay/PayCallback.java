/*
 * Receives channel-list results with a state code, and raw handler messages.
 */
package com.um.payment.mmpay;

import android.os.Message;

import java.util.List;

public interface PayCallback {
	public void onResult(List arrays , int state) ;
	public void onMessage(Message message) ;
}
