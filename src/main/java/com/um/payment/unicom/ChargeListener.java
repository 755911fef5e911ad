/*
 * Callback for ChargeManager: payment outcomes with order id, and order lists or error flags.
 */
package com.um.payment.unicom;

import java.util.List;

public interface ChargeListener {
	
	public void onPayResult(int flag, String orderid, String message);
	
	public void onOrderList(List list, int flag);
	
}
