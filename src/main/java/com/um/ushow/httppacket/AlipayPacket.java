package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order a payment request made (alipay.php): its id "orderid".
 */
public class AlipayPacket extends BasePacket {

	public String orderId;

	@Override
	public void parser(JSONObject data) throws JSONException {
		// Null when the reply has no "orderid".
		orderId = getString(data, "orderid");
	}
}
