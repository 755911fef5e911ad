/*
 * Holds the user section of a room-info reply, with uid, nickname, head and gender, and keeps the
 * creating RoomInfoPacket2 as owner; JSON errors propagate.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBrief extends BasePacket {

	final RoomInfoPacket2 owner;
	
	public long uid;
	public String nickname;
	public String head;
	public int gender;
	
	public UserBrief(RoomInfoPacket2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		uid = getLong(data, "uid");
		nickname = getString(data, "nickname");
		head = getString(data, "head");
		gender = getInteger(data, "gender");
	}

}
