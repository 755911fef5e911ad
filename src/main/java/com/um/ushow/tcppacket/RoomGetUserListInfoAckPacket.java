/*
 * Parses the reply to a room user list request: the per-role counts, the paging values (total,
 * offset, count) and the member list parsed from the "userinfolist" string. After parsing it logs
 * its toString under the "pktdbg" tag. writeToParcel flattens all of these values.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONException;

public class RoomGetUserListInfoAckPacket extends StandardPacket implements Parcelable {

	long roomId;// 房间id
	int adminCount;// 管理员数目
	int userCount;// 普通用户数目
	int guestCount; // 游客数目
	int getType; // getuserlist类型
	int total;// 项目总数
	int offset;// 项目起始下标
	int count;// 项目返回个数
	/**
	 * Built by parseRoomMemberList from the raw "userinfolist" string.
	 */
	List roomMemberList;
	
	@Override
	protected void parseBody(ByteBuffer body) throws JSONException {
		super.parseBody(body);
		roomId = getLong("roomid");
		adminCount = getInt("admincount");
		userCount = getInt("usercount");
		guestCount = getInt("guestcount");
		getType = getInt("gettype");
		total = getInt("total");
		offset = getInt("offset");
		count = getInt("count");
		roomMemberList = parseRoomMemberList(getString("userinfolist"));	// userinfolist
		LogUtil.log("pktdbg", toString());
	}

	public int getGuestCount() {
		return guestCount;
	}
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns the value parsed from "gettype".
	 */
	public int getType() {
		return getType;
	}
	/**
	 * Adds up the three role counts and does not use the parsed total field. For example, 2
	 * admins, 10 users and 5 guests give 17.
	 */
	public int getTotalCount() {
		return adminCount + guestCount + userCount;
	}

	public int getOffset() {
		return offset;
	}

	public int getCount() {
		return count;
	}

	public List getRoomMemberList() {
		return roomMemberList;
	}

	public String toString() {
		return "RoomGetUserListInfoAckPacket [mAdminCount=" + adminCount + ", mUserCount="
				+ userCount + ", mGuestCount=" + guestCount + ", mTotal="
				+ total + ", mOffset=" + offset + ", mCount=" + count
				+ ", mRoomMemberList=" + roomMemberList + "]";
	}

	public static final Parcelable.Creator CREATOR = new RoomGetUserListInfoAckPacketCreator();
	/**
	 * The field order here, from roomId through the member list, must match what the reading
	 * Creator expects.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.roomId);
		dest.writeInt(this.adminCount);
		dest.writeInt(this.userCount);
		dest.writeInt(this.guestCount);
		
		dest.writeInt(this.getType);
		dest.writeInt(this.total);
		dest.writeInt(this.offset);
		dest.writeInt(this.count);
		dest.writeList(this.roomMemberList);
	}

}
