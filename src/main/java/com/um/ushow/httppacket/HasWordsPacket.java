/*
 * Copies three numeric fields, haswords, mid and musicid, from the reply; JSON errors propagate to
 * the caller of parser.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class HasWordsPacket extends BasePacket {

	public int hasWords;
	public long mid;
	public long musicId;
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		hasWords = getInteger(data, "haswords");
		mid = getLong(data, "mid");
		musicId = getLong(data, "musicid");
	}

}
