package com.um.ushow.data;

/**
 * A payment not yet reported to the server (orderrecall.php), kept by PayReportCache.
 */
public class PayRecord {
	public String orderId;
	public String cooperOrderId;
	public String cooperCode;
	public int payType;
	public int money;

	/**
	 * Values are stored as given; null ids are not rejected here.
	 */
	public PayRecord(String orderId, String cooperOrderId, String cooperCode, int payType, int money) {
		this.orderId = orderId;
		this.cooperOrderId = cooperOrderId;
		this.cooperCode = cooperCode;
		this.payType = payType;
		this.money = money;
	}
}
