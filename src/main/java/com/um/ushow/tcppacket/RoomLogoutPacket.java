/*
 * Outgoing command 264 logout request carrying a user id and a room id, both 0 unless their
 * setters are called before encode.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

// 房间主动登出
// cmd 264
public class RoomLogoutPacket extends OutPacket2 {
	private long uid;
	private long roomId;

	public RoomLogoutPacket(long srcId, long destId) {
		super(264, srcId, destId);
	}

	@Override
	protected void fillJson() throws JSONException {
		put("uid", uid);
		put("roomid", roomId);
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

}
