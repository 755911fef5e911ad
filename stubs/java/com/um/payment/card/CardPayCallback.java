/*
 * Stand-in for the prepaid-card payment gateway SDK (a billing service, not rebuilt): the answer a
 * card payment gives back to the screen.
 */
package com.um.payment.card;

public interface CardPayCallback {

	/** The end of a card payment: isSuccess, the gateway's result code and its serial number. */
	void onPayResult(String orderNo, Boolean isSuccess, int resultCode, String paySn);
}
