package com.um.payment.network.data;

/**
 * A 189 store charge channel of the channel list (channelinfo): the order, its price in yuan and
 * the store's charge code and name.
 */
public class ChargeInfo {
	public String orderId;
	/**
	 * Whole yuan, not the fen of ChannelData.
	 */
	public int price;
	public String chargeId;
	public String chargeName;
	public int priceType;
	/** Text shown under the channel list; the list does not carry it. */
	public String readme;
}
