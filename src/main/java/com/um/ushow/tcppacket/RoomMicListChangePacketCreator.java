/*
 * Rebuilds a RoomMicListChangePacket from a Parcel by reading the fields in the order its
 * writeToParcel wrote them. createFromParcel delegates to readPacket, and newArray delegates to
 * newPacketArray.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomMicListChangePacketCreator implements Parcelable.Creator {

	public RoomMicListChangePacket readPacket(Parcel source)
	{
		RoomMicListChangePacket packet = new RoomMicListChangePacket();
		
		packet.srcId = source.readLong();
		packet.destId = source.readLong();
		packet.flag = source.readInt();
		packet.sortFlag = source.readInt();
		packet.userTotal = source.readInt();
		// The class loader lets the Parcel find RoomMember's own Creator when it reads the nested
		// object.
		packet.roomMember = (RoomMember) source.readParcelable(RoomMember.class.getClassLoader());
		return packet;
	}
	
	public RoomMicListChangePacket createFromParcel(Parcel in) {
		return readPacket(in);
	}

	public RoomMicListChangePacket[] newPacketArray(int size) {
		return new RoomMicListChangePacket[size];
	}

	public RoomMicListChangePacket[] newArray(int size) {
		return newPacketArray(size);
	}
}
