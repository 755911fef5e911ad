/*
 * Turns a what 1001 message carrying a PayResult into an upload to the server, with
 * REQUEST_FEEDBACK_CODE given to the reply handler so the owning AlipayPayment can tell the reply
 * apart. Other codes pass straight to the base handler.
 */
package com.um.payment.alipay;

import android.os.Handler;
import android.os.Message;

import com.um.payment.network.protocol.alipay.PayResult;
import com.um.payment.network.packet.alipay.AlipayJsonHandler;
import com.um.payment.network.packet.alipay.AlipayOrderPacket;
import com.um.payment.network.transport.NetworkSender;

class OrderRequestHandler extends Handler {
    final AlipayPayment owner;

    OrderRequestHandler(AlipayPayment alipayPayment) {
        this.owner = alipayPayment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: {
                PayResult result = (PayResult) msg.obj;
                NetworkSender.sendPacket(new AlipayOrderPacket(this.owner.activity, result), new AlipayJsonHandler(this.owner.activity, this.owner, AlipayPayment.REQUEST_FEEDBACK_CODE), this.owner.activity);
            }
            default: {
            }
        }
        super.handleMessage(msg);
    }
}
