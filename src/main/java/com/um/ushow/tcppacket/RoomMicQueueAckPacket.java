/*
 * Reply to a mic queue request: the base return code and description plus the up/down flag, all of
 * which writeToParcel flattens.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import org.json.JSONException;

public class RoomMicQueueAckPacket extends StandardPacket implements Parcelable {

	public int flag;	// 0-上麦 1-下麦

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		super.parseBody(body);
			
		this.flag = getInt("flag");
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomMicQueueAckPacketCreator();
	/**
	 * The ids come before the return fields here, so the reading Creator must follow the same
	 * order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.retCode);
		dest.writeString(this.retDesc);
		dest.writeInt(this.flag);
	}

}
