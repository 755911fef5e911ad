package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

/**
 * Parcelable creator for RoomUserLoginNtfPacket.
 */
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
        // Five primitive fields come before the member, which must be written last with a matching
        // writeParcelable.
        RoomUserLoginNtfPacket p = new RoomUserLoginNtfPacket();
        p.uid = in.readLong();
        p.loginFlag = in.readInt();
        p.userCount = in.readInt();
        p.guestCount = in.readInt();
        p.micId = in.readInt();
        p.userType = in.readInt();
        p.member = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomUserLoginNtfPacket[] newPacketArray(int size) {
        return new RoomUserLoginNtfPacket[size];
    }
}
