/*
 * Parses a push sent when a user logs in to the room. It reads the room id, an admin-change flag,
 * the per-role counts, the get type and the member from "userinfo". As an InPacket it has no
 * return fields, and it logs its toString under "pktdbg" after parsing. isFlagSet and
 * getTotalCount turn the raw numbers into direct answers.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserLoginNtfPacket extends InPacket implements Parcelable {
	long roomId;
	int flag; // 标志，0-旧房管用户无更变 1-新房管用户
	int adminCount;
	int userCount;
	int guestCount;
	int getType; // 1.users: 0-0:非游客,1:游宾

	RoomMember roomMember;
	
	@Override
	protected void parseBody(ByteBuffer body) throws JSONException 
	{
		this.roomId = getLong("roomid");
		this.flag = getInt("flag");
		this.adminCount = getInt("admincount");
		this.userCount = getInt("usercount");
		this.guestCount = getInt("guestcount");
		this.getType = getInt("gettype");
		this.roomMember = parseRoomMember(new JSONObject(getString("userinfo")));
		LogUtil.log("pktdbg", toString());
	}
	
	/**
	 * True only when flag is exactly 1; 0 or any other value gives false.
	 */
	public boolean isFlagSet()
	{
		return this.flag == 1;
	}
	
	public RoomMember getRoomMember() {
		return roomMember;
	}

	
	public int getGuestCount() {
		return guestCount;
	}

	/**
	 * Adds up the three counts. For example, 1 admin, 20 users and 4 guests give 25.
	 */
	public int getTotalCount() {
		return adminCount + userCount + guestCount;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The output labels getType as mUserType.
	 */
	public String toString() {
		return "RoomNtfUserLoginPacket [mFlag=" + flag + ", mAdminCount="
				+ adminCount + ", mUserCount=" + userCount + ", mGuestCount="
				+ guestCount + ", mRoomMember=" + roomMember + ", mUserType="
				+ getType + "]";
	}

	public static final Parcelable.Creator CREATOR = new RoomUserLoginNtfPacketCreator();
	/**
	 * The Creator must read roomId, then five ints, then the member, in this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.roomId);
		dest.writeInt(this.flag);
		dest.writeInt(this.adminCount);
		dest.writeInt(this.userCount);
		dest.writeInt(this.guestCount);
		dest.writeInt(this.getType);
		dest.writeParcelable(this.roomMember, flags);
	}

}
