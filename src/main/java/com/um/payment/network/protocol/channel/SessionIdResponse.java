/*
 * Reads the sessionid string from a reply. There is no getter, so the stored value is only visible
 * inside this class.
 */
package com.um.payment.network.protocol.channel;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionIdResponse {
	private String sessionId;

	public SessionIdResponse() {
	}

	public void parse(JSONObject response) {
		if (response != null) {
			try {
				sessionId = response.getString("sessionid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
