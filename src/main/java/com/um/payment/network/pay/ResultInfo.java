/*
 * Parses a reply into an error code, a code, a message and an optional PayOrderData, all exposed
 * through getters. Unlike PayResult, errcode and msg are required. A missing one throws
 * JSONException, which is printed and ends the parse, leaving data null if that step was not
 * reached.
 */
package com.um.payment.network.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInfo {

	private int errorCode;

	private int code;

	private String message;

	private PayOrderData data;

	public int getCode() {
		return this.code;
	}

	public void parse(JSONObject data) {

		if (null != data) {
			try {

				this.errorCode = data.getInt("errcode");
				this.code = data.getInt("");

				this.message = data.getString("msg");

				if (data.has("data")) {

					JSONObject d = data.getJSONObject("data");

					if (null != d) {
						this.data = new PayOrderData(this);

						this.data.orderId = d.getString("orderid");
						this.data.notifyUrl = d.getString("notifyurl");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public PayOrderData getData() {
		return this.data;
	}
}
