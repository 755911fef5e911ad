package com.um.ushow.httppacket;

import com.um.ushow.data.ReportItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to reported payments (orderrecall.php): "orderinfo" [{orderid, status}].
 */
public class OrderRecallPacket extends BasePacket {

	public ReportItem[] results;

	@Override
	public void parser(JSONObject data) throws JSONException {
		JSONArray array = data.optJSONArray("orderinfo");
		if (array != null) {
			results = new ReportItem[array.length()];
			for (int i = 0; i < results.length; i++) {
				JSONObject item = array.getJSONObject(i);
				results[i] = new ReportItem(getString(item, "orderid"), getInteger(item, "status"));
			}
		}
	}
}
