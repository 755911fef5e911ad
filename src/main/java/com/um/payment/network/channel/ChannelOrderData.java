/*
 * Holds order fields that OrderInfoResponse.parse copies from the reply's data object.
 */
package com.um.payment.network.channel;

public class ChannelOrderData {

	public String orderId;

	public String notifyUrl;

	int showCp;

	String feeTips;

	final OrderInfoResponse owner;

	public ChannelOrderData(OrderInfoResponse owner) {
		this.owner = owner;
	}
}
