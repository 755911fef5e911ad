/*
 * Runs the Alipay SDK pay call away from the calling thread, then hands the SDK's raw result
 * string to the owner's payResultHandler as a message with what 1.
 */
package com.um.payment.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayTask implements Runnable {
    private final String orderInfo;
    final AlipayPayment owner;

    AlipayPayTask(AlipayPayment alipayPayment, String orderInfo) {
        this.owner = alipayPayment;
        this.orderInfo = orderInfo;
    }

    public void run() {
        String strRet = new PayTask(this.owner.activity).pay(this.orderInfo);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = strRet;
        this.owner.payResultHandler.sendMessage(msg);
    }
}
