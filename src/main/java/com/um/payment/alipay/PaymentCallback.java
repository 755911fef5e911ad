package com.um.payment.alipay;

import android.app.Activity;

/**
 * The steps of an Alipay payment as AlipayPayment reports them to its screen.
 */
public interface PaymentCallback {
	/** A step of the secure-plugin check: 1 paying, 4 installing, 5 update declined. */
	void setState(int state);

	/** The order request was sent. */
	void onRequestStart();

	/** The order arrived and the payment starts. */
	void onPrepared();

	/** No order could be had. */
	void onFailed();

	/** The order request was cancelled. */
	void onError(int code);

	/** The payment did not go through: the message and Alipay's result status. */
	void onResult(Activity activity, String message, String resultStatus);

	/** Alipay reported the payment done: its trade number, the memo and the order id. */
	void onSuccess(Activity activity, String tradeNo, String memo, String orderId);
}
