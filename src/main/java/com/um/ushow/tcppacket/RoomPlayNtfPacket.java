package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import org.json.JSONException;

/**
 * cmd 1030: notice to the user whose mic state changed: action 1 go on playing at mic position
 * (stream dffmsFlag), 2 taken off the playing list, 3 taken off the queue.
 */
public class RoomPlayNtfPacket extends InPacket implements Parcelable {

	public int action;
	public int position;
	public int dffmsFlag;
	public String vMicUppms;
	public String mMicUppms;
	public String tMicUppms;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		// The wire key "flag" carries the action (1, 2 or 3), and "micid" carries the position.
		this.action = getInt("flag");
		this.position = getInt("micid");
		this.dffmsFlag = getInt("dffmsflag");
		this.vMicUppms = getString("vmicuppms");
		this.mMicUppms = getString("mmicuppms");
		this.tMicUppms = getString("tmicuppms");
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomPlayNtfPacketCreator();

	/**
	 * In the order RoomPlayNtfPacketCreator reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the creator's read order field by field.
		dest.writeInt(this.action);
		dest.writeInt(this.position);
		dest.writeInt(this.dffmsFlag);
		dest.writeString(this.vMicUppms);
		dest.writeString(this.mMicUppms);
		dest.writeString(this.tMicUppms);
	}
}
