/*
 * Holds the topic section of a room-info reply, its tid, tname and turl, and keeps the
 * RoomInfoPacket2 that created it as owner.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo extends BasePacket {

	final RoomInfoPacket2 owner;
	
	public int tid;
	public String tName;
	public String tUrl;
	
	public TopicInfo(RoomInfoPacket2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		tid = getInteger(data, "tid");
		tName = getString(data, "tname");
		tUrl = getString(data, "turl");
	}

}
