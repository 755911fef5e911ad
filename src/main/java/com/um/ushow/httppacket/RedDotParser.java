/*
 * Reads the about, image and notice counts from the response into their int fields.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class RedDotParser extends BasePacket {
	public int total;
	public int aboutCount;
	public int imageCount;
	public int noticeCount;

	@Override
	public void parser(JSONObject json) throws JSONException {
		aboutCount = getInteger(json, "about");
		imageCount = getInteger(json, "image");
		noticeCount = getInteger(json, "notice");
	}

}
