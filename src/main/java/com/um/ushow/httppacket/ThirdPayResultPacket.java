package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a paid order (getthirdpayresult.php): "orderid", "payresult" (1 = paid), the
 * new balance "amount" and the amount charged "curamount".
 */
public class ThirdPayResultPacket extends BasePacket {

	public String orderId;
	public int payResult;
	public long amount;
	public int currentAmount;

	@Override
	public void parser(JSONObject data) throws JSONException {
		orderId = getString(data, "orderid");
		payResult = getInteger(data, "payresult");
		amount = getLong(data, "amount");
		currentAmount = getInteger(data, "curamount");
	}
}
