/*
 * Reply to a song request or switch. The base return fields, the flag and the mic slot are always
 * read. The fms details and the member are read only when the return code is 0; on any other code
 * they keep their defaults (0 and null) but are still written to the Parcel.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPlayQueueAckPacket extends StandardPacket implements Parcelable {

	public int flag; // 0-点歌 1-切歌
	public int micId; // 麦位号
	public int dffmsFlag;	// 默认0为配置的主fms，1-为备fms（spare fms）
	public String downFms1;
	public String downFms2;
	public String downFms3;
	public RoomMember roomMember;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		super.parseBody(body);
			
		this.flag = getInt("flag");
		this.micId = getInt("micid");
		// Any non-zero retCode skips this block, so callers should check retCode before using
		// downFms1, downFms2, downFms3 or roomMember.
		if (retCode == 0) {
			this.dffmsFlag = getInt("dffmsflag");
			this.downFms1 = getString("downfms1");
			this.downFms2 = getString("downfms2");
			this.downFms3 = getString("downfms3");
			this.roomMember = parseRoomMember(new JSONObject(getString("userinfo")));
		}
	}
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomPlayQueueAckPacketCreator();
	/**
	 * Every field is written whatever the retCode, so the reading Creator always sees the same
	 * layout.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.retCode);
		dest.writeString(this.retDesc);
		dest.writeInt(this.flag);
		dest.writeInt(this.micId);
		dest.writeInt(this.dffmsFlag);
		dest.writeString(this.downFms1);
		dest.writeString(this.downFms2);
		dest.writeString(this.downFms3);
		dest.writeParcelable(this.roomMember, flags);
	}

}
