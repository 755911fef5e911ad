/*
 * Rebuilds a RoomPlayQueueAckPacket from a Parcel. It reads the ids, the result code and
 * description, flag, mic id, dffmsFlag, the three downFms strings and finally a RoomMember.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomPlayQueueAckPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomPlayQueueAckPacket readPacket(Parcel in) {
        RoomPlayQueueAckPacket p = new RoomPlayQueueAckPacket();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.retCode = in.readInt();
        p.retDesc = in.readString();
        p.flag = in.readInt();
        p.micId = in.readInt();
        p.dffmsFlag = in.readInt();
        // These three strings lie between dffmsFlag and the member. Parcel reads are positional,
        // so any change to the write order must be repeated here.
        p.downFms1 = in.readString();
        p.downFms2 = in.readString();
        p.downFms3 = in.readString();
        p.roomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomPlayQueueAckPacket[] newPacketArray(int size) {
        return new RoomPlayQueueAckPacket[size];
    }
}
