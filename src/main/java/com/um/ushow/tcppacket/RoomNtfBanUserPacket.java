/*
 * Incoming notice whose parseBody reads, from the JSON that parseHeader stored, the acting user's
 * info, the affected user id, the room id and the expiry time.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMember;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomNtfBanUserPacket extends InPacket {
	private RoomMember mRoomMember;
	private long mBanUid;
	private long mRoomId;
	private long mBanTime;

	public RoomNtfBanUserPacket() {
		super();
	}

	@Override
	protected void parseBody(ByteBuffer buf) throws JSONException {
		// srcuserinfo is taken as a string and parsed again; if that fails, the exception leaves
		// parseBody before the ids are read, so they stay 0.
		JSONObject roomMemberJs = new JSONObject(getString("srcuserinfo"));
		mRoomMember = parseRoomMember(roomMemberJs);
		mBanUid = getLong("destuid");
		mRoomId = getLong("roomid");
		mBanTime = getLong("exptime");
		LogUtil.log("vion", toString());
	}

	@Override
	public String toString() {
		return "RoomNtfBanUserPacket [mRoomMember=" + mRoomMember
				+ ", mBanUid=" + mBanUid + ", mRoomId=" + mRoomId
				+ ", mBanTime=" + mBanTime + "]";
	}

	public RoomMember getRoomMember() {
		return mRoomMember;
	}

}
