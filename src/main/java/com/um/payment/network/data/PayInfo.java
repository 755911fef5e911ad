package com.um.payment.network.data;

/**
 * A Unicom Wo charge channel of the channel list (channelinfo): the order, the money in yuan, the
 * VAC mode and code, the product, the custom code, the other-pay callback and the app and company
 * names of the list.
 */
public class PayInfo {
	public String orderId;
	/**
	 * Whole yuan: 5 means five yuan.
	 */
	public int money;
	public String vacMode;
	public String vacCode;
	public String props;
	public String customCode;
	public String otherPayCallbackUrl;
	public boolean otherPay;
	public String appName;
	public String cpName;
}
