/*
 * Holds one session id for the channel OrderRequest's sessions array. owner points at the request
 * that uses it.
 */
package com.um.payment.network.protocol.channel;

public class ProductItem {
	public String sessionId;

	final OrderRequest owner;

	public ProductItem(OrderRequest owner) {
		super();
		this.owner = owner;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
