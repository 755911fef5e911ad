package com.um.ushow.data;

import java.util.List;

/**
 * A sent-gift record kept by EnjoyStore: the gift, room and receiver, the prices, the order and
 * its report, and the OnceRecords of its single sends.
 */
public class EnjoyRecord {
	public int firstTime;
	public String pid;
	public String rid;
	public String orderInfo;
	public int realPrice;
	public int priceEnjoyed;
	public int reportType;
	public int receiverId;
	public int roomId;
	public int giftId;
	public String businessId;
	/**
	 * Raw list with no element type; nothing here checks that its elements are OnceRecords.
	 */
	public List onceRecords;
}
