/*
 * Converts the presentinfo array into PresentInfo objects. presentsort, presentcount and precount
 * are required ints, and a missing one throws JSONException. The exception is printed, and the
 * array slots from that entry on stay null.
 */
package com.um.ushow.httppacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentParser extends BasePacket {
	com.um.ushow.data.PresentInfo[] presents;
	@Override
	public void parser(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("presentinfo");
			int len = array.length();
			presents = new com.um.ushow.data.PresentInfo[len];
			for (int i = 0; i < len; i++) {
				JSONObject j = array.getJSONObject(i);
				presents[i] = new com.um.ushow.data.PresentInfo(
						getString(j, "presentname"), getString(j, "presentpic"),
						j.getInt("presentsort"), j.getInt("presentcount"),
						j.getInt("precount"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
