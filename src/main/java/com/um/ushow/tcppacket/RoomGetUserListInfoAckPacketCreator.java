/*
 * Parcelable creator that rebuilds a RoomGetUserListInfoAckPacket from a Parcel; createFromParcel
 * and newArray just delegate to createPacket and createPacketArray.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomGetUserListInfoAckPacketCreator implements
		Parcelable.Creator<RoomGetUserListInfoAckPacket> {

	/**
	 * The read order is fixed: roomId, seven ints, then the list. It must exactly match what the
	 * packet writes.
	 */
	public RoomGetUserListInfoAckPacket createPacket(Parcel in) {
		RoomGetUserListInfoAckPacket p = new RoomGetUserListInfoAckPacket();
		p.roomId = in.readLong();
		p.adminCount = in.readInt();
		p.userCount = in.readInt();
		p.guestCount = in.readInt();
		p.getType = in.readInt();
		p.total = in.readInt();
		p.offset = in.readInt();
		p.count = in.readInt();
		// The member list is read with this creator's own class loader, not one taken from
		// RoomMember.
		p.roomMemberList = in.readArrayList(getClass().getClassLoader());
		return p;
	}

	/**
	 * This only allocates an array of the given size, and its slots start as null.
	 */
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
