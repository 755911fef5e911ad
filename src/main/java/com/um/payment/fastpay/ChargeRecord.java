package com.um.payment.fastpay;

import com.um.payment.network.protocol.channel.ChannelItem;

/**
 * One SMS channel the user may pay with: the order, the fee in fen (smsCommand) and in yuan, the
 * order's fee text, the channel type and the text of the SMS.
 */
public class ChargeRecord {
	public String orderId;
	public int smsCommand;
	public int amount;
	public String orderSign;
	public int payType;
	public String channelName;
	private final ChannelItem channel;

	ChargeRecord(String orderId, String feeTips, ChannelItem channel) {
		this.orderId = orderId;
		// orderSign holds the order's fee text, not a signature.
		this.orderSign = feeTips;
		this.channel = channel;
		this.smsCommand = channel.getChannelFee();
		// Integer division drops leftover fen: 150 fen gives amount 1.
		this.amount = smsCommand / 100;
		this.payType = channel.channelType;
		this.channelName = channel.getChannelMsg();
	}

	/** The channel whose SMS pays for the order. */
	public ChannelItem getOrderInfo() {
		return channel;
	}
}
