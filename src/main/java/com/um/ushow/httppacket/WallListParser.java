/*
 * Parses a wall response into WallItemParser objects. Its ntime is passed to FeedCountManager
 * through raiseLastUpdateTime before any items are read, so the time is reported even when
 * wallinfo is missing or empty, or when an item later fails. wallInfos stays null when there are
 * no items.
 */
package com.um.ushow.httppacket;

import com.um.ushow.feed.FeedCountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallListParser extends BasePacket {
	public ArrayList wallInfos;
	public long time;
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		time = getLong(json, "ntime");
		FeedCountManager.getInstance().raiseLastUpdateTime(time);
		JSONArray array = json.optJSONArray("wallinfo");
		if (array != null) {
			int size = array.length();
			if (size > 0) {
				wallInfos = new ArrayList();
				for (int i = 0; i < size; i++) {
					WallItemParser parser = new WallItemParser();
					parser.parser(array.getJSONObject(i));
					wallInfos.add(parser);
				}
			}
		}
	}

}
