/*
 * Rebuilds a RoomUserLoginNtfPacket from a Parcel. It reads the room id, a flag, the admin, user
 * and guest counts, a getType value and the RoomMember, in that order.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomUserLoginNtfPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomUserLoginNtfPacket readPacket(Parcel in) {
        RoomUserLoginNtfPacket p = new RoomUserLoginNtfPacket();
        p.roomId = in.readLong();
        p.flag = in.readInt();
        p.adminCount = in.readInt();
        p.userCount = in.readInt();
        p.guestCount = in.readInt();
        p.getType = in.readInt();
        // The member comes last and uses RoomMember's class loader; the six primitives before it
        // must be read in write order first.
        p.roomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomUserLoginNtfPacket[] newPacketArray(int size) {
        return new RoomUserLoginNtfPacket[size];
    }
}
