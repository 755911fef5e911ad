/*
 * Parses one pushed family chat message. StandardPacket first reads the return fields, then this
 * class stores the type, id, sender info, send time and the "msg" item array in public fields.
 * IMFamilyHistoryMsgPacket fills these same fields by hand for each history entry, reading the
 * same JSON keys.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMsg;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMFamilyMsgRecvPacket extends StandardPacket implements Parcelable {
	
	/**
	 * Public so IMFamilyHistoryMsgPacket can set this field and the ones below directly while it
	 * builds history entries.
	 */
	public int msgType;
	public long msgId;
	public RoomMember roomMember;
	public long sendTime;
	public RoomMsg roomMsg;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException 
	{
		super.parseBody(body);
		this.msgType = getInt("msgtype");
		this.msgId = getLong("msgid");
		this.roomMember = parseRoomMember(new JSONObject(getString("srcuserinfo")));
		this.sendTime = getLong("sendtime");
		
		// roomMsg stays null when getJsonArray yields null for "msg".
		JSONArray jObj = getJsonArray("msg");
		if(jObj != null)
		{
			this.roomMsg = new RoomMsg();
			this.roomMsg.parseItems(jObj);
		}
	}

	
	
	
	public long getSrcId() {
		return srcId;
	}

	public int describeContents() {
		return 0;
	}

	public int getMsgType() {
		return msgType;
	}
	public long getMsgId() {
		return msgId;
	}
	public RoomMember getRoomMember() {
		return roomMember;
	}
	public long getSendTime() {
		return sendTime;
	}
	public RoomMsg getRoomMsg() {
		return roomMsg;
	}


	public String toString() {
		return "IMFamilyMsgRecvPacket [mMsgType=" + msgType + ", mMsgId="
				+ msgId + ", mRoomMember=" + roomMember + ", mSendTime="
				+ sendTime + ", mRoomMsg=" + roomMsg + "]";
	}

	public static final Parcelable.Creator CREATOR = new IMFamilyMsgRecvPacketCreator();
	/**
	 * The Creator must read the fields back in this order: two ids, type, message id, member, send
	 * time, then RoomMsg.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.msgType);
		dest.writeLong(this.msgId);
		dest.writeParcelable(this.roomMember, flags);
		dest.writeLong(this.sendTime);
		dest.writeParcelable(this.roomMsg, flags);
	}

}
