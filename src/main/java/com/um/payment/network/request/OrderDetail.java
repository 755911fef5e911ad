/*
 * Holds the data object of an order response, with a back reference to its OrderInfo.
 */
package com.um.payment.network.request;

public class OrderDetail {
	final OrderInfo response;
	public String orderId;
	public String notifyUrl; // 通知cp地址
	int showCp;
	String feeTips;
	
	public OrderDetail(OrderInfo response){
		this.response = response;
	}
}
