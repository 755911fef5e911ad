/*
 * Stand-in for the Unicom Wo billing SDK's result listener (a billing service, not rebuilt), under
 * the name the app's code uses.
 */
package com.unicom.dcLoader;

public interface c {

	/** The end of a payment: resultcode 1 = paid, 2 = failed, 3 = cancelled. */
	void a(String orderId, int resultCode, int event, String message);
}
