/*
 * Outgoing command 262 room-entry request carrying the login user id, the room id and a retry
 * flag.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.util.LogUtil;

import org.json.JSONException;

// 进入房间
// cmd 262
public class RoomLoginPacket extends OutPacket2 {
	private long loginUid;
	private long roomId;
	private int retryFlag;

	public RoomLoginPacket(long srcUid, long destId) {
		super(262, srcUid, destId);
	}

	@Override
	protected void fillJson() throws JSONException {
		put("uid", loginUid);
		put("roomid", roomId);
		put("retryflag", retryFlag);
		LogUtil.log("vion", toString());
	}

	public void setLoginUid(long loginUid) {
		this.loginUid = loginUid;
	}

	/**
	 * The boolean becomes 1 or 0 in the JSON body.
	 */
	public void setRetryFlag(boolean isRetry) {
		this.retryFlag = isRetry ? 1 : 0;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		// retryFlag is left out of this log text.
		return "RoomLoginPacket [mLoginUid=" + loginUid + ", mRoomId=" + roomId
				+ "]";
	}
}
