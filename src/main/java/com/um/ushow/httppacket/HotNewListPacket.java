/*
 * Builds the hot and new lists from the arrays of the same names, creating one HotNewItem per
 * element with this packet as owner and letting each item parse its own fields.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotNewListPacket extends BasePacket {

	public ArrayList hotItems;
	public ArrayList newItems;
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		JSONArray array = data.optJSONArray("hot");
		// A missing or empty array leaves the list field null rather than empty, so readers must
		// check for null; a JSONException from any item stops parsing and propagates.
		if (array != null && array.length() > 0) {
			hotItems = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				HotNewItem item = new HotNewItem(this);
				item.parser(array.getJSONObject(i));
				hotItems.add(item);
			}
		}
		array = data.optJSONArray("new");
		if (array != null && array.length() > 0) {
			newItems =new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				HotNewItem item = new HotNewItem(this);
				item.parser(array.getJSONObject(i));
				newItems.add(item);
			}
		}
	}

}
