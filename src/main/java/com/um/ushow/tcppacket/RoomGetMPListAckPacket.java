package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.MPListInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * cmd 1033: ack of the mic list request (1032). getType 2 is the playing list, otherwise the
 * queue; mpList holds count entries starting at offset.
 */
public class RoomGetMPListAckPacket extends StandardPacket implements Parcelable {

	public int getType;
	public int count;
	public int offset;
	public ArrayList<MPListInfo> mpList;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		// The base class handles the body before the fields below are read.
		super.parseBody(body);

		this.getType = getInt("gettype");
		this.count = getInt("count");
		this.offset = getInt("offset");
		// mpList is never null after parsing. A missing mplist leaves it empty, and its size need
		// not equal count.
		this.mpList = new ArrayList<MPListInfo>();
		JSONArray list = getJsonArray("mplist");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				MPListInfo info = new MPListInfo();
				info.parse(list.getJSONObject(i));
				mpList.add(info);
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomGetMPListAckPacketCreator();

	/**
	 * In the order RoomGetMPListAckPacketCreator reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the creator's reads. Changing one side alone shifts every later
		// field.
		dest.writeInt(this.retCode);
		dest.writeInt(this.getType);
		dest.writeInt(this.count);
		dest.writeInt(this.offset);
		dest.writeList(this.mpList);
	}
}
