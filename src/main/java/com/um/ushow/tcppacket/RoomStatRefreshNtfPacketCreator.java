/*
 * Rebuilds a RoomStatRefreshNtfPacket from a Parcel, reading the room id, uid, live state, channel
 * type and mic id in sequence.
 */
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
        RoomStatRefreshNtfPacket p = new RoomStatRefreshNtfPacket();
        p.roomId = in.readLong();
        p.uid = in.readLong();
        p.liveStat = in.readInt();
        // channelType is read as a string between two ints; reading it with another type would
        // misalign the later micId.
        p.channelType = in.readString();
        p.micId = in.readInt();
        return p;
    }

    public RoomStatRefreshNtfPacket[] newPacketArray(int size) {
        return new RoomStatRefreshNtfPacket[size];
    }
}
