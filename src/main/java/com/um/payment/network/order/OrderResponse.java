/*
 * Parses a reply into an error code, a code, a message and, if a data object is present, an
 * OrderData holding order id, notify URL, showcp value and fee tips.
 */
package com.um.payment.network.order;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse {

	public int errorCode;

	public int code;

	public String message;

	public OrderData data;

	public int getCode() {
		return code;
	}

	/**
	 * A null input is ignored. On JSONException the stack trace is printed and parsing stops, so
	 * data may be only partly filled.
	 */
	public void parse(JSONObject data) {

		if (null != data) {
			try {

				this.errorCode = data.getInt("errcode");
				this.code = data.getInt("");

				this.message = data.getString("msg");

				if (data.has("data")) {

					JSONObject d = data.getJSONObject("data");

					if (null != d) {
						this.data = new OrderData(this);

						this.data.orderId = d.getString("orderid");
						this.data.notifyUrl = d.getString("notifyurl");
						this.data.showCp = d.getInt("showcp");
						this.data.feeTips = d.getString("feetips");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getMessage() {
		return this.message;
	}

}
