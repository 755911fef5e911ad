/*
 * Receives one outcome per charge: code 0 with the order number and post data, or -1 or -2 with a
 * message and null order data.
 */
package com.um.payment.checkout;

public interface PayCallback {
	
	public void onResult(String orderNo, String postData, int resultCode, String errorMessage);

}
