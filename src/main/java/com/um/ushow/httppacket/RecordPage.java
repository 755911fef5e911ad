package com.um.ushow.httppacket;

import com.um.ushow.data.GoodsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of black market records (backmarket.php): the goods "goodsinfo".
 */
public class RecordPage extends BasePacket {

	public GoodsInfo[] items;
	/** All records of the kind asked for (the sold-items badge), "count". */
	public int count;

	@Override
	public void parser(JSONObject data) throws JSONException {
		count = data.optInt("count");
		JSONArray array = data.optJSONArray("goodsinfo");
		if (array != null) {
			items = new GoodsInfo[array.length()];
			for (int i = 0; i < items.length; i++) {
				items[i] = new GoodsInfo();
				items[i].parser(array.getJSONObject(i));
			}
		}
	}
}
