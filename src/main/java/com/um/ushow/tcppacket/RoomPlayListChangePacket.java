/*
 * Parses a room push about the play list changing. It reads the action flag, the sort and mute
 * flags, the fms choice, three encrypted fms strings, the room user total and the member from
 * "userinfo". The three strings are stored as received and are not decoded here.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPlayListChangePacket extends StandardPacket implements Parcelable {

	public int flag; // 0-点歌 1-切歌 2-强制关麦推送
	public int sortFlag; // 麦序查询时的排序类型(默认0, 0-缺省时间升序排序 1-金币贡献降序排序)
	public int muteFlag; // 禁麦标记(默认0, 0-允许 1-禁麦)
	public int dffmsFlag; // 默认0为配置的主fms，1-为备fms（spare fms）
	/**
	 * Copied as received from "encfms1"; encFms2 and encFms3 are handled the same way.
	 */
	public String encFms1;
	public String encFms2;
	public String encFms3;
	public int userTotal; // usertotal-当前房间用户总数
	public RoomMember roomMember;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		super.parseBody(body);
			
		this.flag = getInt("flag");
		this.sortFlag = getInt("sortflag");
		this.muteFlag = getInt("muteflag");
		this.dffmsFlag = getInt("dffmsflag");
		this.encFms1 = getString("encfms1");
		this.encFms2 = getString("encfms2");
		this.encFms3 = getString("encfms3");
		this.userTotal = getInt("usertotal");
		this.roomMember = parseRoomMember(new JSONObject(getString("userinfo")));
	}
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomPlayListChangePacketCreator();
	/**
	 * The strings sit between the int flags and userTotal, and the matching Creator must read
	 * everything in this sequence.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.flag);
		dest.writeInt(this.sortFlag);
		dest.writeInt(this.muteFlag);
		dest.writeInt(this.dffmsFlag);
		dest.writeString(this.encFms1);
		dest.writeString(this.encFms2);
		dest.writeString(this.encFms3);
		dest.writeInt(this.userTotal);
		dest.writeParcelable(this.roomMember, flags);
	}

}
