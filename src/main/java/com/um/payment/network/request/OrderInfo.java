/*
 * Parses an order response into error code, result code and message, plus an optional OrderDetail
 * built from the data object. A missing key throws a JSONException, which is printed and stops
 * parsing. Values already set are kept, so data may hold only some of its fields.
 */
package com.um.payment.network.request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {

	public int errCode;
	public int ret;
	public String message;
	public OrderDetail data;

	public int getRet() {
		return ret;
	}

	public void parseJson(JSONObject j) {
		try {
			if (j == null) {
				return;
			}

			errCode = j.getInt("errcode");
			ret = j.getInt("ret");
			message = j.getString("msg");
			if (!j.has("data")) {
				return;
			}
			JSONObject datajson = j.getJSONObject("data");
			if (datajson != null) {
				data = new OrderDetail(this);
				data.orderId = datajson.getString("orderid");
				data.notifyUrl = datajson.getString("notifyurl");
				data.showCp = datajson.getInt("showcp");
				data.feeTips = datajson.getString("feetips");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回服务器信息
	 */
	public String getMessage() {
		return message;
	}

}
