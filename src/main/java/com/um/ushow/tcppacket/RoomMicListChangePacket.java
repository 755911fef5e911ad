/*
 * Parses a room push about a user going on or off mic. It keeps the flag, the sort type, the room
 * user total and the member from "userinfo". The fields are public so
 * RoomMicListChangePacketCreator can rebuild the packet from a Parcel.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomMicListChangePacket extends StandardPacket implements Parcelable {

	public int flag; // 0-上麦 1-下麦
	public int sortFlag; // 麦序查询时的排序类型(默认0, 0-缺省时间升序排序 1-金币贡献降序排序)
	public int userTotal; // 当前房间用户总数
	public RoomMember roomMember;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		super.parseBody(body);

		this.flag = getInt("flag");
		this.sortFlag = getInt("sortflag");
		this.userTotal = getInt("usertotal");
		// "userinfo" arrives as a JSON string, so it is parsed into a JSONObject before
		// parseRoomMember.
		this.roomMember = parseRoomMember(new JSONObject(getString("userinfo")));
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomMicListChangePacketCreator();
	/**
	 * RoomMicListChangePacketCreator reads these six values back in exactly this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.flag);
		dest.writeInt(this.sortFlag);
		dest.writeInt(this.userTotal);
		dest.writeParcelable(this.roomMember, flags);
	}

}
