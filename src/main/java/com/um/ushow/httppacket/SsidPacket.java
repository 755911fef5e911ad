/*
 * Reads a single ssid value from the reply; JSON errors propagate.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class SsidPacket extends BasePacket {

	public long ssid;
	
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		ssid = getLong(data, "ssid");
	}

}
