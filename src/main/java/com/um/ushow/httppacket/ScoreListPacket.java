/*
 * Fills scoreList with one ScoreItem per element of the scorelist array, each item parsing its own
 * fields.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreListPacket extends BasePacket {

	public ArrayList scoreList;
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		JSONArray array = data.optJSONArray("scorelist");
		// A missing or empty array leaves scoreList null, not empty; an item error propagates and
		// stops the loop.
		if (array != null && array.length() > 0) {
			scoreList = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				ScoreItem item = new ScoreItem(this);
				item.parser(array.getJSONObject(i));
				scoreList.add(item);
			}
		}
	}

}
