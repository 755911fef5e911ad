package com.um.payment.network.data;

/**
 * An MM charge channel of the channel list (channelinfo): the order, its fee in fen, the count of
 * units, the MM pay code and the order information the order request gave.
 */
public class ChannelData {
	public String orderId;
	/**
	 * In fen: 100 is one yuan.
	 */
	public int totalFee;
	public int orderCount;
	public String payCode;
	public String orderInfo;
}
