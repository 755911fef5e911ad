/*
 * Holds one chat message in a room, parsed from a JSON object. It keeps a tpId, the room id, the
 * text content, and a sender, which is a UserInfo filled with the uid and nickname.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONObject;

public class RoomMessage {
	
	private UserInfo sender;
	private String content;
	private long roomId;
	private int tpId;

	public RoomMessage() { }
	
	/**
	 * Reads fields in order inside one try block that swallows every exception, so a failure stops
	 * parsing at that point. For example, a missing roomid leaves tpId set, roomId at 0 and sender
	 * null; a null j leaves every field at its default.
	 */
	public RoomMessage(JSONObject j) {
		try {
			tpId = j.getInt("tpid");
			roomId = j.getLong("roomid");
			sender = new UserInfo();
			sender.setUid(j.getLong("fuid"));
			sender.setNickname(BasePacket.getString(j, "fnickname"));
			content = BasePacket.getString(j, "info");
		} catch(Exception e) { }
	}

	public String getContent() {
		return content;
	}

	public UserInfo getSender() {
		return sender;
	}

	public long getRoomId() {
		return roomId;
	}
	
	@Override
	public String toString() {
		// Shows null when sender was never set.
		return String.format("id %d, roomid %d,content %s, sender %s", tpId, roomId, content,
				sender);
	}
}
