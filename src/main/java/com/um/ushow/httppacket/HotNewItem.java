/*
 * One entry of the hot or new lists, filled by HotNewListPacket with uid, nickname, poster, score,
 * ssid and a score total.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class HotNewItem extends BasePacket {

	final HotNewListPacket owner;
	
	public long uid;
	public String nickname;
	public String poster;
	public float score;
	public long ssid;
	public String scoreTotal;
	
	public HotNewItem(HotNewListPacket owner) {
		this.owner = owner;
	}
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		uid = getLong(data, "uid");
		nickname = getString(data, "nickname");
		poster = getString(data, "poster");
		// optDouble gives NaN for a missing or non-numeric score, so score becomes Float.NaN
		// rather than 0 or an exception.
		score = (float) data.optDouble("score");
		ssid = getLong(data, "ssid");
		
		// An absent scoretotal defaults to the text "0".
		if (data.has("scoretotal")) {
			scoreTotal = getString(data, "scoretotal");
		} else {
			scoreTotal = "0";
		}
	}

}
