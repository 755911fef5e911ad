/*
 * Holds the order id and notify URL that ResultInfo.parse reads from a reply's data object.
 */
package com.um.payment.network.pay;

public class PayOrderData {

	public String notifyUrl;

	public String orderId;

	final ResultInfo owner;

	public PayOrderData(ResultInfo owner) {
		this.owner = owner;
	}

	public String getNotifyUrl() {
		return this.notifyUrl;
	}

	public String getOrderId() {
		return this.orderId;
	}
}
