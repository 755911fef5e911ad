/*
 * Incoming kick notice with the same body keys as the ban notice: the acting user's info under
 * srcuserinfo, the kicked user id, the room id and the expiry time. getKickUid exposes the kicked
 * user id.
 */
package com.um.ushow.tcppacket;

import com.um.ushow.data.RoomMember;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomNtfKickOffPacket extends InPacket {
	private RoomMember mRoomMember;
	private long mKickUid;
	private long mRoomId;
	private long mKickTime;

	public RoomNtfKickOffPacket() {
		super();
	}

	@Override
	protected void parseBody(ByteBuffer buf) throws JSONException {
		// A failure here escapes parseBody before the ids are read, which leaves them at 0.
		JSONObject roomMemberJs = new JSONObject(getString("srcuserinfo"));
		mRoomMember = parseRoomMember(roomMemberJs);
		mKickUid = getLong("destuid");
		mRoomId = getLong("roomid");
		mKickTime = getLong("exptime");
		LogUtil.log("vion", toString());
	}

	@Override
	public String toString() {
		return "RoomNtfKickOffPacket [mRoomMember=" + mRoomMember
				+ ", mKickUid=" + mKickUid + ", mRoomId=" + mRoomId
				+ ", mKickTime=" + mKickTime + "]";
	}

	public RoomMember getRoomMember() {
		return mRoomMember;
	}

	public long getKickUid() {
		return mKickUid;
	}
}
