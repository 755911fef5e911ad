/*
 * Parses a room state push into the room id, user id, live state, channel type and mic slot. It
 * reads them directly because it extends InPacket rather than StandardPacket. Unlike most packets
 * here, its parseBody declares no JSONException.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

/**
 * Room state push; not a StandardPacket, so it has no retCode.
 */
public class RoomStatRefreshNtfPacket extends InPacket implements Parcelable {

	public long roomId;
	public long uid;
	public int liveStat; // 表演状态(0准备、1表演开始、2表演结束、3麦序已满、4麦序释放时)
	/**
	 * Stored as a String even though the listed channel values are numbers.
	 */
	public String channelType; // 0-未知, 1-视频，2-语音 chntype
	public int micId; // 麦位号 micid

	@Override
	protected void parseBody(ByteBuffer body) {
		this.roomId = getLong("roomid");
		this.uid = getLong("uid");
		this.liveStat = getInt("livestat");
		this.channelType = getString("chntype");
		this.micId = getInt("micid");
	}

	public long getUid() {
		return uid;
	}

	public int getLiveStat() {
		return liveStat;
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		return "RoomStatRefreshNtfPacket [mLiveStat=" + liveStat
				+ ", mChannelType=" + channelType + ", mMicId=" + micId + "]";
	}

	public static final Parcelable.Creator CREATOR = new RoomStatRefreshNtfPacketCreator();

	/**
	 * The Creator must read two longs, an int, a String and an int, in this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.roomId);
		dest.writeLong(this.uid);
		dest.writeInt(this.liveStat);
		dest.writeString(this.channelType);
		dest.writeInt(this.micId);
	}

}
