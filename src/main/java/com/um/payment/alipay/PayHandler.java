/*
 * Holds one order's Alipay fields and, when message 1000 arrives on the looper the handler was
 * created on, passes them all to AlipayPayment.startPay, so the payment starts on that thread.
 */
package com.um.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Starts the payment of the order AlipayPayment received (message 1000) on the screen's thread.
 */
class PayHandler extends Handler {
	final AlipayPayment payment;
	private final Activity activity;
	private final String subject;
	private final String body;
	private final String price;
	private final String partner;
	private final String seller;
	private final String orderId;
	private final String notifyUrl;
	private final String publicKey;
	private final String privateKey;
	private final String service;
	private final String inputCharset;

	PayHandler(AlipayPayment payment, PaymentCallback callback, Activity activity, String subject, String body,
			String price, String partner, String seller, String orderId, String notifyUrl, String publicKey,
			String privateKey, String service, String inputCharset) {
		this.payment = payment;
		this.activity = activity;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.partner = partner;
		this.seller = seller;
		this.orderId = orderId;
		this.notifyUrl = notifyUrl;
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		this.service = service;
		this.inputCharset = inputCharset;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are ignored; the fields are final, so every message 1000 starts a
		// payment of the same order with the same keys.
		if (msg.what == 1000) {
			payment.startPay(activity, subject, body, price, partner, seller, orderId, notifyUrl, publicKey,
					privateKey, service, inputCharset);
		}
	}
}
