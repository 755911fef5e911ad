/*
 * Holds the sing section of a room-info reply: musicid, mid, url, words, words_url, mname stored
 * as songName, singer and words_type, read with getters whose errors propagate.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class SingInfo extends BasePacket {

	/**
	 * Back-reference to the RoomInfoPacket2 that created this section.
	 */
	final RoomInfoPacket2 owner;
	
	public long musicId;
	public long mid;
	public String url;
	public String words;
	public String wordsUrl;
	public String songName;
	public String singer;
	public String wordsType;
	
	
	public SingInfo(RoomInfoPacket2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		musicId = getLong(data, "musicid");
		mid = getLong(data, "mid");
		url = getString(data, "url");
		words = getString(data, "words");
		wordsUrl = getString(data, "words_url");
		songName = getString(data, "mname");
		singer = getString(data, "singer");
		wordsType = getString(data, "words_type");
	}

}
