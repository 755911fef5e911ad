/*
 * Parses a feed list response into Feed objects and stamps each with the response's time value, so
 * every feed shares the same server clock. feeds stays null when the feedlist array is missing or
 * empty.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListParser extends BasePacket {
	public ArrayList feeds;
	public int serverTime;
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		serverTime = getInteger(json, "time");//当前服务器时间
		JSONArray array = json.optJSONArray("feedlist");
		if (array != null) {
			int size = array.length();
			if (size > 0) {
				feeds = new ArrayList();
				for (int i = 0; i < size; i++) {
					Feed feed = new Feed();
					feed.parser(array.getJSONObject(i));
					feed.serverTime = serverTime;
					feeds.add(feed);
				}
			}
		}
	}
	
}
