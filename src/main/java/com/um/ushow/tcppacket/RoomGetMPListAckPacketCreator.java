/*
 * Parcelable creator that rebuilds a RoomGetMPListAckPacket from a Parcel, reading its fields
 * positionally: return code, get type, count, offset, then the MPListInfo list.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.MPListInfo;

class RoomGetMPListAckPacketCreator implements
		Parcelable.Creator<RoomGetMPListAckPacket> {

	public RoomGetMPListAckPacket createPacket(Parcel in) {
		RoomGetMPListAckPacket p = new RoomGetMPListAckPacket();
		// Parcel reads are positional, so this order must match the order in which the packet
		// writes itself.
		p.retCode = in.readInt();
		p.getType = in.readInt();
		p.count = in.readInt();
		p.offset = in.readInt();
		p.mpList = in.readArrayList(MPListInfo.class.getClassLoader());
		return p;
	}

	public RoomGetMPListAckPacket[] createPacketArray(int size) {
		return new RoomGetMPListAckPacket[size];
	}

	@Override
	public RoomGetMPListAckPacket createFromParcel(Parcel in) {
		return createPacket(in);
	}

	@Override
	public RoomGetMPListAckPacket[] newArray(int size) {
		return createPacketArray(size);
	}

}
