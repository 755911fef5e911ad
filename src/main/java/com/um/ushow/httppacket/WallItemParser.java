/*
 * Copies one wall entry from JSON into public fields: the feed and user ids, nickname and head
 * image, photo URL and size, text, and picture count. WallListParser creates one instance for each
 * wallinfo element.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class WallItemParser extends BasePacket {
	public long feedId;
	public long uid;
	public String nickname;
	public String headUrl;
	public String photoUrl;
	public int nums;//图片数量
	public String content;
	public int photoWidth;
	public int photoHeight;
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		feedId = getLong(json, "feedid");
		uid = getLong(json, "uid");
		nickname = getString(json, "nickname");
		headUrl = getString(json, "headurl");
		photoUrl = getString(json, "photourl");
		nums = getInteger(json, "nums");
		content = getString(json, "content");
		photoWidth = getInteger(json, "photowidth");
		photoHeight = getInteger(json, "photoheight");
	}

}
