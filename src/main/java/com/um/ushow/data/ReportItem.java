package com.um.ushow.data;

/**
 * The server's answer for one reported payment: status 1 = taken.
 */
public class ReportItem {
	public String orderId;
	/**
	 * Any value other than 1 means the server did not take the payment.
	 */
	public int status;

	public ReportItem(String orderId, int status) {
		this.orderId = orderId;
		this.status = status;
	}
}
