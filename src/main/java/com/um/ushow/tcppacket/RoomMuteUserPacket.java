/*
 * Outgoing command 280 request with the same body shape as the ban request: source and target user
 * ids, room id, flag and expiry time.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

// cmd 280
public class RoomMuteUserPacket extends OutPacket2 {
	/**
	 * These body fields are independent of the constructor's header ids and stay 0 until set.
	 */
	private long srcUid;
	private long destUid;
	private long expTime;
	private long roomId;
	private int flag;
	public RoomMuteUserPacket(long srcUid, long destId) {
		super(280, srcUid, destId);
	}

	@Override
	protected void fillJson() throws JSONException {
		put("srcuid", srcUid);
		put("destuid", destUid);
		put("roomid", roomId);
		put("flag", flag);
		put("exptime", expTime);
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public void setDestUid(long destUid) {
		this.destUid = destUid;
	}

	public void setExpTime(long expTime) {
		this.expTime = expTime;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

}
