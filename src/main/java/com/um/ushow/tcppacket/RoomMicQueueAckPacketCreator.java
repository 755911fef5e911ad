/*
 * Rebuilds a RoomMicQueueAckPacket from a Parcel. It reads the two ids, the result code and
 * description, then a flag, in that exact sequence.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class RoomMicQueueAckPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomMicQueueAckPacket readPacket(Parcel in) {
        RoomMicQueueAckPacket p = new RoomMicQueueAckPacket();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        // Reads are positional, so this order must match the write side field for field.
        p.retCode = in.readInt();
        p.retDesc = in.readString();
        p.flag = in.readInt();
        return p;
    }

    public RoomMicQueueAckPacket[] newPacketArray(int size) {
        return new RoomMicQueueAckPacket[size];
    }
}
