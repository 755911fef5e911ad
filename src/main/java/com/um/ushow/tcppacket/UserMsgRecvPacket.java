/*
 * Parses a chat message pushed into a room: the sender and target user ids, the room id, the time,
 * the message type, the global horn flag and the "msg" item array. It logs its toString after
 * parsing. The two setters let code change the type or the message content after the packet is
 * built.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMsg;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Room chat message; not a StandardPacket, so it has no retCode.
 */
public class UserMsgRecvPacket extends InPacket implements Parcelable {

	long srcUid;
	long toUid;
	long roomId;
	int time;
	int msgType; // 1-发言 2-点歌 3-送花
	int globLead;	// 全局喇叭标志(默认0, 0-不是全局喇叭 1-全局喇叭)
	RoomMsg roomMsg;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		this.srcUid = getLong("srcuid");
		this.toUid = getLong("touid");
		this.roomId = getLong("roomid");
		this.msgType = getInt("msgtype");
		this.globLead = getInt("globlead");
		this.time = getInt("time");

		// Without a "msg" array, roomMsg stays null until setRoomMsg is called.
		JSONArray jObj = getJsonArray("msg");
		if(jObj != null)
		{
			this.roomMsg = new RoomMsg();
			this.roomMsg.parseItems(jObj);
		}
		LogUtil.log("pktdbg", toString());
	}
	
	/**
	 * True only when "globlead" was exactly 1.
	 */
	public boolean isGlobLead()
	{
		return this.globLead == 1;
	}
	
	public long getSrcUid() {
		return srcUid;
	}

	public long getToUid() {
		return toUid;
	}

	public long getRoomId() {
		return roomId;
	}

	public int getMsgType() {
		return msgType;
	}

	public int describeContents() {
		return 0;
	}

	public RoomMsg getRoomMsg() {
		return roomMsg;
	}

	public String toString() {
		return "UserMsgRecvPacket [mSrcUid=" + srcUid + ", mToUid=" + toUid
				+ ", mRoomId=" + roomId + ", mMsgType=" + msgType
				+ ", mRoomMsg=" + roomMsg + "]";
	}

	public static final Parcelable.Creator CREATOR = new UserMsgRecvPacketCreator();
	/**
	 * Writes five longs (srcUid, toUid, srcId, destId, roomId), then three ints (time, msgType,
	 * globLead), then RoomMsg. srcId and destId are the base-class ids and are kept separate from
	 * srcUid and toUid.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcUid);
		dest.writeLong(this.toUid);
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeLong(this.roomId);
		
		dest.writeInt(this.time);
		dest.writeInt(this.msgType);
		dest.writeInt(this.globLead);
		dest.writeParcelable(this.roomMsg, flags);
	}
	
	public void setMsgType(int val)
	{
		this.msgType = val;
	}
	
	public void setRoomMsg(RoomMsg val)
	{
		this.roomMsg = val;
	}
}
