package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomGetUserListInfoAckPacketCreator implements
		Parcelable.Creator<RoomGetUserListInfoAckPacket> {

	/**
	 * The read order is fixed: roomId, six ints, then the list. It must exactly match what the
	 * packet writes.
	 */
	public RoomGetUserListInfoAckPacket createPacket(Parcel in) {
		RoomGetUserListInfoAckPacket p = new RoomGetUserListInfoAckPacket();
		p.roomId = in.readLong();
		p.result = in.readInt();
		p.getType = in.readInt();
		p.count = in.readInt();
		p.offset = in.readInt();
		p.totalCount = in.readInt();
		p.guestCount = in.readInt();
		p.adminCount = in.readInt();
		p.memberList = in.readArrayList(RoomMember.class.getClassLoader());
		return p;
	}

	public RoomGetUserListInfoAckPacket[] createPacketArray(int size) {
		return new RoomGetUserListInfoAckPacket[size];
	}

	@Override
	public RoomGetUserListInfoAckPacket createFromParcel(Parcel in) {
		return createPacket(in);
	}

	@Override
	public RoomGetUserListInfoAckPacket[] newArray(int size) {
		return createPacketArray(size);
	}

}
