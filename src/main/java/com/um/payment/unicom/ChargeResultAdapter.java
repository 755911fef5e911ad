/*
 * Turns result codes passed to a into ChargeListener.onPayResult flags: 1 becomes 0, 2 becomes -1
 * and 3 becomes -3, with order id and message passed through. Any other code is dropped.
 */
package com.um.payment.unicom;

import com.unicom.dcLoader.c;

public class ChargeResultAdapter implements c {
	final ChargeManager manager;
	
	public ChargeResultAdapter(ChargeManager manager){
		this.manager = manager;
	}
	@Override
	public void a(String orderid, int resultcode, int event, String message) {
		switch(resultcode){
		case 1:
			manager.listener.onPayResult(0, orderid, message);
			break;
			
		case 2:
			manager.listener.onPayResult(-1, orderid, message);
			break;
			
		case 3:
			manager.listener.onPayResult(-3, orderid, message);
			break;
		}
	}
}
