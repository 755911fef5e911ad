/*
 * Rebuilds a RoomPlayNtfPacket from a Parcel. It reads action, position and dffmsFlag as ints,
 * then vMicUppms, mMicUppms and tMicUppms as strings.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class RoomPlayNtfPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomPlayNtfPacket readPacket(Parcel in) {
        RoomPlayNtfPacket p = new RoomPlayNtfPacket();
        p.action = in.readInt();
        p.position = in.readInt();
        p.dffmsFlag = in.readInt();
        // The strings follow the ints; Parcel reads are positional, so this order must match the
        // write side.
        p.vMicUppms = in.readString();
        p.mMicUppms = in.readString();
        p.tMicUppms = in.readString();
        return p;
    }

    public RoomPlayNtfPacket[] newPacketArray(int size) {
        return new RoomPlayNtfPacket[size];
    }
}
