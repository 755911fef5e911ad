/*
 * Parses the list array into ItemParser objects, each given this list parser as its parent. items
 * stays null when list is missing or empty.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListParser extends BasePacket {
	public ArrayList items;

	@Override
	public void parser(JSONObject json) throws JSONException {
		JSONArray array = json.optJSONArray("list");
		if (array != null && array.length() > 0) {
			items = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				// A new ItemParser is created per element because each one holds its element's
				// values in its own fields.
				ItemParser item = new ItemParser(this);
				item.parser(array.getJSONObject(i));
				items.add(item);
			}
		}
	}
}
