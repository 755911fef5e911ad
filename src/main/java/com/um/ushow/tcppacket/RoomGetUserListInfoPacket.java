/*
 * Outgoing command 266 request for a page of a room's user list: room id, get type, count and
 * starting offset. fillJson writes these as JSON and logs them.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.util.LogUtil;

import org.json.JSONException;

// cmd 266 获取房间用户列表
public class RoomGetUserListInfoPacket extends OutPacket2 {
	/**
	 * All four fields are 0 until their setters run, and encode sends whatever they hold at that
	 * moment.
	 */
	private long roomId; // 房间ＩＤ
	private int getType;
	private int count;
	private int offset;	// 起始人数

	public RoomGetUserListInfoPacket(long srcId, long destId) {
		super(266, srcId, destId);
	}

	@Override
	protected void fillJson() throws JSONException {
		put("roomid", roomId);
		put("gettype", getType);
		put("count", count);
		put("offset", (long) offset);
		LogUtil.log("vion", toString());
	}

	public void setGetType(int getType) {
		this.getType = getType;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public String toString() {
		return "RoomGetUserListInfoPacket [mRoomId=" + roomId + ", mGetType="
				+ getType + ", mCount=" + count + ", mOffset=" + offset + "]";
	}

}
