package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for RoomMicSwitchNtfPacket; it reads the two mic ids first, then the user
 * names and the tip, then the stream flag and the three up-mic values.
 */
class RoomMicSwitchNtfPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomMicSwitchNtfPacket readPacket(Parcel in) {
        // Two ints are read before three strings; the writer must keep this order or every later
        // field shifts.
        RoomMicSwitchNtfPacket p = new RoomMicSwitchNtfPacket();
        p.fromMicId = in.readInt();
        p.toMicId = in.readInt();
        p.fromUserName = in.readString();
        p.toUserName = in.readString();
        p.tip = in.readString();
        p.dffmsFlag = in.readInt();
        p.vMicUppms = in.readString();
        p.mMicUppms = in.readString();
        p.tMicUppms = in.readString();
        return p;
    }

    public RoomMicSwitchNtfPacket[] newPacketArray(int size) {
        return new RoomMicSwitchNtfPacket[size];
    }
}
