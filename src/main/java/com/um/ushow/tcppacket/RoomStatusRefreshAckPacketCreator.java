/*
 * Rebuilds a RoomStatusRefreshAckPacket from a Parcel: the two ids, the result code and
 * description, and the live state.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class RoomStatusRefreshAckPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomStatusRefreshAckPacket readPacket(Parcel in) {
        RoomStatusRefreshAckPacket p = new RoomStatusRefreshAckPacket();
        // Order is positional and must match how the packet writes these five values.
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.retCode = in.readInt();
        p.retDesc = in.readString();
        p.liveStat = in.readInt();
        return p;
    }

    public RoomStatusRefreshAckPacket[] newPacketArray(int size) {
        return new RoomStatusRefreshAckPacket[size];
    }
}
