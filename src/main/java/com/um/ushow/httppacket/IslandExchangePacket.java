package com.um.ushow.httppacket;

import com.um.ushow.data.GoodsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a dig on an island found (exchange.php): "prompt" and the gifts "giftinfo".
 */
public class IslandExchangePacket extends BasePacket {

	public String prompt;
	public GoodsInfo[] gifts;

	@Override
	public void parser(JSONObject data) throws JSONException {
		prompt = getString(data, "prompt");
		JSONArray array = data.optJSONArray("giftinfo");
		if (array != null) {
			gifts = new GoodsInfo[array.length()];
			for (int i = 0; i < gifts.length; i++) {
				gifts[i] = new GoodsInfo();
				gifts[i].parser(array.getJSONObject(i));
			}
		}
	}
}
