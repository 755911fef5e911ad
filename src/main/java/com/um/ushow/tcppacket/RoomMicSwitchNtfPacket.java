package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import org.json.JSONException;

/**
 * cmd 1037: a user on the mic was moved from fromMicId to toMicId; the room refreshes
 * that mic's stream (dffmsFlag) and the up-mic power values of the three mic kinds.
 */
public class RoomMicSwitchNtfPacket extends InPacket implements Parcelable {

	public int fromMicId;
	public int toMicId;
	public String fromUserName;
	public String toUserName;
	public String tip;
	public int dffmsFlag;
	public String vMicUppms;
	public String mMicUppms;
	public String tMicUppms;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		// Wire keys differ from the field names: frommicid, tomicid, fromname and toname.
		this.fromMicId = getInt("frommicid");
		this.toMicId = getInt("tomicid");
		this.fromUserName = getString("fromname");
		this.toUserName = getString("toname");
		this.tip = getString("tip");
		this.dffmsFlag = getInt("dffmsflag");
		// The up-mic power values are kept as strings. Parsing them is up to the reader.
		this.vMicUppms = getString("vmicuppms");
		this.mMicUppms = getString("mmicuppms");
		this.tMicUppms = getString("tmicuppms");
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomMicSwitchNtfPacketCreator();

	/**
	 * In the order RoomMicSwitchNtfPacketCreator reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order the creator reads. Reordering one side alone shifts every later
		// field.
		dest.writeInt(this.fromMicId);
		dest.writeInt(this.toMicId);
		dest.writeString(this.fromUserName);
		dest.writeString(this.toUserName);
		dest.writeString(this.tip);
		dest.writeInt(this.dffmsFlag);
		dest.writeString(this.vMicUppms);
		dest.writeString(this.mMicUppms);
		dest.writeString(this.tMicUppms);
	}
}
