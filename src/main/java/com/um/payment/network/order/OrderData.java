/*
 * Holds order fields filled by OrderResponse.parse and exposes showCp and feeTips read-only
 * outside the package.
 */
package com.um.payment.network.order;

public class OrderData {

	public String orderId;

	public String notifyUrl;

	int showCp;

	String feeTips;

	final OrderResponse owner;

	public OrderData(OrderResponse owner) {
		this.owner = owner;
	}

	public int getShowCp() {
		return this.showCp;
	}

	public String getFeeTips() {
		return this.feeTips;
	}
}
