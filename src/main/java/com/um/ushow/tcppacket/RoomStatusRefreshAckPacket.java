/*
 * Reply to a room status refresh: the base return fields plus the live state, all flattened by
 * writeToParcel.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import org.json.JSONException;

public class RoomStatusRefreshAckPacket extends StandardPacket implements Parcelable {

	public int liveStat;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		super.parseBody(body);

		this.liveStat = getInt("livestat");
	}

	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator CREATOR = new RoomStatusRefreshAckPacketCreator();
	/**
	 * The layout is the ids, the return code and description, then liveStat; the Creator must read
	 * it in that order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.retCode);
		dest.writeString(this.retDesc);
		dest.writeInt(this.liveStat);
	}

}
