package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for RoomPlayNtfPacket.
 */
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
        // Only song fields travel; srcId and destId are not restored here, so they keep their
        // defaults after unparceling.
        RoomPlayNtfPacket p = new RoomPlayNtfPacket();
        p.songId = in.readInt();
        p.playState = in.readInt();
        p.duration = in.readInt();
        p.songName = in.readString();
        p.singerName = in.readString();
        p.songUrl = in.readString();
        return p;
    }

    public RoomPlayNtfPacket[] newPacketArray(int size) {
        return new RoomPlayNtfPacket[size];
    }
}
