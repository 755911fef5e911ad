/*
 * Parcelable creator that rebuilds a RoomLoginAckPacket from a Parcel, including the header source
 * and destination ids and a nested RoomMember.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomLoginAckPacketCreator implements
		Parcelable.Creator<RoomLoginAckPacket> {

	public RoomLoginAckPacket createPacket(Parcel in) {
		RoomLoginAckPacket p = new RoomLoginAckPacket();
		// Reads are positional: return code, text, the two ids, live state, fms flag, member, then
		// user type, and the writer must use the same order.
		p.rcode = in.readInt();
		p.other = in.readString();
		p.srcId = in.readLong();
		p.destId = in.readLong();
		p.liveStat = in.readInt();
		p.fmsFlag = in.readInt();
		p.roomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
		p.userType = in.readInt();
		return p;
	}

	public RoomLoginAckPacket[] createPacketArray(int size) {
		return new RoomLoginAckPacket[size];
	}

	@Override
	public RoomLoginAckPacket createFromParcel(Parcel in) {
		return createPacket(in);
	}

	@Override
	public RoomLoginAckPacket[] newArray(int size) {
		return createPacketArray(size);
	}
}
