/*
 * Outgoing command 274 request carrying the source and target user ids, room id, a flag and an
 * expiry time as JSON.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

// cmd 274 房间禁言
public class RoomBanUserPacket extends OutPacket2 {
	/**
	 * These body fields are separate from the header srcId and destId given to the constructor,
	 * and they stay 0 unless their setters run before encode.
	 */
	private long srcUid;
	private long destUid;
	private long expTime;
	private long roomId;
	private int flag;

	public RoomBanUserPacket(long srcUid, long destId) {
		super(274, srcUid, destId);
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
