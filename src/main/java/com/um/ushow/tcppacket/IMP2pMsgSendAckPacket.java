/*
 * Holds the server's acknowledgement of a sent one-to-one message: the base return fields plus the
 * client-side message id ("locmsgid") and the follow flag. setLocMsgId lets the id be set without
 * parsing.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import org.json.JSONException;

public class IMP2pMsgSendAckPacket extends StandardPacket implements
		Parcelable {

	/**
	 * Read from "locmsgid" in parseBody, or set through setLocMsgId.
	 */
	long locMsgId;
	/**
	 * Defaults to 3 until parseBody reads "followflag".
	 */
	public int followFlag = 3;

	public IMP2pMsgSendAckPacket() {
		super();
	}

	public void setLocMsgId(long locMsgId) {
		this.locMsgId = locMsgId;
	}

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		super.parseBody(body);
		locMsgId = getLong("locmsgid");
		followFlag = getInt("followflag");
	}

	public int getFollowFlag() {
		return followFlag;
	}

	public int describeContents() {
		return 0;
	}

	public long getLocMsgId() {
		return locMsgId;
	}
	
	public long getDestId() {
		return destId;
	}
	public long getSrcId() {
		return srcId;
	}

	public String toString() {
		return "IMP2pMsgSendAckPacket [mLocMsgId=" + locMsgId + "]";
	}

	public static final Parcelable.Creator CREATOR = new IMP2pMsgSendAckPacketCreator();

	/**
	 * Writes the return code and description first, then the ids, the local message id and the
	 * follow flag; the Creator must read them in the same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.retCode);
		dest.writeString(this.retDesc);
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeLong(this.locMsgId);
		dest.writeInt(this.followFlag);
	}

}
