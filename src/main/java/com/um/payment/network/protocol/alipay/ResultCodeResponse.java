/*
 * Reads a single integer ResultCode from a server reply. If the reply is null or lacks the key,
 * getResultCode keeps returning 0.
 */
package com.um.payment.network.protocol.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCodeResponse {
	private	int	resultCode;

	public ResultCodeResponse() {

	}

	public int getResultCode() {
		return resultCode;
	}

	public void parse(JSONObject response) {

		if (response != null) {
			try {
				resultCode = response.getInt("ResultCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
