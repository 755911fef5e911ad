/*
 * Rebuilds a RoomPlayListChangePacket from a Parcel. It reads two ids, four int flags, the strings
 * encFms1 to encFms3, the user total and a RoomMember, in that order.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomPlayListChangePacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomPlayListChangePacket readPacket(Parcel in) {
        RoomPlayListChangePacket p = new RoomPlayListChangePacket();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.flag = in.readInt();
        p.sortFlag = in.readInt();
        p.muteFlag = in.readInt();
        p.dffmsFlag = in.readInt();
        // The three strings sit between the flags and userTotal; swapping any read here would
        // shift every later value.
        p.encFms1 = in.readString();
        p.encFms2 = in.readString();
        p.encFms3 = in.readString();
        p.userTotal = in.readInt();
        // The member is instantiated with RoomMember's own class loader.
        p.roomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomPlayListChangePacket[] newPacketArray(int size) {
        return new RoomPlayListChangePacket[size];
    }
}
