/*
 * Stand-in for the prepaid-card payment gateway SDK (a billing service, not rebuilt). pay refuses
 * (false) an order with a missing order number, card number or password or no amount; any other
 * card is answered "not paid" (result code 1). Only a test may set testPaid to make it answer paid.
 */
package com.um.payment.card;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class CardPay {

	/** Answer paid instead of not paid; tests only. */
	public static boolean testPaid;

	/** Submits the card for the order; false when the parameters are not complete. */
	public static boolean pay(Activity activity, final CardPayCallback callback, String merchant, final String orderNo,
			String cardType, String cardNo, String cardPwd, int amount) {
		if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardPwd) || amount <= 0) {
			return false;
		}
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(orderNo, paid, paid ? 0 : 1, paid ? "sn" + orderNo : null);
			}
		});
		return true;
	}
}
