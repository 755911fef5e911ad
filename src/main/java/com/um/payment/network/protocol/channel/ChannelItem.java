/*
 * Plain holder for one channel entry, filled field by field by ChannelListResult.parse. owner
 * links back to the result that created it, and the getters only read the public fields.
 */
package com.um.payment.network.protocol.channel;

public class ChannelItem {
	public String channelId;
	public int channelType;
	public int channelFee;
	public String channelMsg;
	public String smsPort;
	public String reserved;

	final ChannelListResult owner;

	public ChannelItem(ChannelListResult owner) {
		super();
		this.owner = owner;
	}

	public String getSmsPort() {
		return smsPort;
	}

	public String getReserved() {
		return reserved;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getChannelFee() {
		return channelFee;
	}

	public String getChannelMsg() {
		return channelMsg;
	}
}
