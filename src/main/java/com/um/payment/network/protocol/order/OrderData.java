/*
 * Holder for the order id and notify URL that OrderResponse.parse fills in, with a link back to
 * that response.
 */
package com.um.payment.network.protocol.order;

public class OrderData {
	public	String	notifyUrl;
	public	String	orderId;

	final OrderResponse response;

	public OrderData(OrderResponse response) {
		super();
		this.response = response;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOrderId() {
		return orderId;
	}
}
