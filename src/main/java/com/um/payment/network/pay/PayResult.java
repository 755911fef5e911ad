/*
 * Reads an optional result code and optional post data from a reply, leaving each field untouched
 * when its key is absent.
 */
package com.um.payment.network.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {

	private int resultCode;

	private String postData;

	public int getResultCode() {
		return this.resultCode;
	}

	/**
	 * With no rcode key, the result code of a fresh object stays at 0.
	 */
	public void parse(JSONObject data) {

		if (null != data) {
			try {

				if (data.has("rcode")) {
					this.resultCode = data.getInt("rcode");
				}

				if (data.has("postdata")) {
					this.postData = data.getString("postdata");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPostData() {
		return this.postData;
	}

}
