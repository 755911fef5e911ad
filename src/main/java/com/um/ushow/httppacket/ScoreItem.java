/*
 * One entry of ScoreListPacket's scorelist, holding a user's uid, nickname, head and ctime text.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreItem extends BasePacket {

	/**
	 * Back-reference to the list packet that created this item.
	 */
	final ScoreListPacket owner;
	
	public long uid;
	public String nickname;
	public String head;
	public String ctime;
	
	public ScoreItem(ScoreListPacket owner) {
		this.owner = owner;
	}
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		uid = getLong(data, "uid");
		nickname = getString(data, "nickname");
		head = getString(data, "head");
		ctime = getString(data, "ctime");
	}

}
