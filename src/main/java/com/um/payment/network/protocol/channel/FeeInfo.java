/*
 * Holds the data block of an order reply. OrderResult.parse fills it through package-private
 * fields, and owner points back to that result.
 */
package com.um.payment.network.protocol.channel;

public class FeeInfo {
	public String orderId;
	int showCp;
	String feeTips;

	final OrderResult owner;

	public FeeInfo(OrderResult owner) {
		super();
		this.owner = owner;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getShowCp() {
		return showCp;
	}

	public String getFeeTips() {
		return feeTips;
	}
}
