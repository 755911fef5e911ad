/*
 * Parses a one-to-one chat message pushed to the user. After the base return fields are read, it
 * stores the sender info, message id and type, send time, follow flag and the "msg" item array.
 * The fields are package-private and exposed through getters, and writeToParcel flattens them for
 * passing between Android components.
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

public class IMP2pMsgRecvPacket extends StandardPacket implements Parcelable {

	int msgType;
	long msgId;
	RoomMember roomMember;
	long sendTime;
	RoomMsg roomMsg;
	/**
	 * Starts at 3 and holds that value only until parseBody reads "followflag".
	 */
	int followFlag = 3;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		super.parseBody(body);
		msgType = getInt("msgtype");
		msgId = getLong("msgid");
		followFlag = getInt("followflag");
		roomMember = parseRoomMember(new JSONObject(getString("srcuserinfo")));
		sendTime = getLong("sendtime");
		// roomMsg is created only when getJsonArray yields a non-null array; otherwise getRoomMsg
		// returns null.
		JSONArray jObj = getJsonArray("msg");
		if (jObj != null) {
			roomMsg = new RoomMsg();
			roomMsg.parseItems(jObj);
		}
	}

	public int getFollowFlag() {
		return followFlag;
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
		return "IMP2pMsgRecvPacket [mMsgType=" + msgType + ", mMsgId=" + msgId
				+ ", mRoomMember=" + roomMember + ", mSendTime=" + sendTime
				+ ", mRoomMsg=" + roomMsg + "]";
	}

	public static final Parcelable.Creator CREATOR = new IMP2pMsgRecvPacketCreator();

	/**
	 * Starts with msgType rather than the ids and ends with followFlag; the Creator must read the
	 * fields in exactly this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.msgType);
		dest.writeLong(this.msgId);
		dest.writeParcelable(this.roomMember, flags);
		dest.writeLong(this.sendTime);
		dest.writeParcelable(this.roomMsg, flags);
		dest.writeInt(this.followFlag);
	}
}
