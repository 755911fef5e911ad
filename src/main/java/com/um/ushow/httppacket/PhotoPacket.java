/*
 * Builds one PhotoNode from the reply's sourceurl and thumpicurl, choosing its ID from sorceid or
 * time.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.PhotoNode;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPacket extends BasePacket {
	PhotoNode photo;

	@Override
	public void parser(JSONObject data) {
		try {
			boolean has = data.has("sorceid");
			//没有sorceid时以返回的时间作为ID
			long id = has ? data.getLong("sorceid") : data.getLong("time");
			photo = new PhotoNode(id, getString(data, "sourceurl"), getString(data, "thumpicurl"), false);
			// The node is created as not loaded and flagged loaded here, so only replies that
			// carry sorceid stay unloaded.
			if (!has) {
				//标记为已加载
				photo.isLoaded = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
