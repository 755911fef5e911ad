package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class RoomStatRefreshNtfPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomStatRefreshNtfPacket readPacket(Parcel in) {
        // There are no srcId or destId here; the parcel starts with uid, and statText sits between
        // two int fields.
        RoomStatRefreshNtfPacket p = new RoomStatRefreshNtfPacket();
        p.uid = in.readLong();
        p.roomId = in.readLong();
        p.liveState = in.readInt();
        p.statText = in.readString();
        p.micId = in.readInt();
        return p;
    }

    public RoomStatRefreshNtfPacket[] newPacketArray(int size) {
        return new RoomStatRefreshNtfPacket[size];
    }
}
