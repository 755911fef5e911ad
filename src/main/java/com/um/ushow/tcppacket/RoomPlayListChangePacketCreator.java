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
        // The read order must mirror the write order exactly, because a Parcel carries no field
        // names.
        RoomPlayListChangePacket p = new RoomPlayListChangePacket();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.changeType = in.readInt();
        p.songId = in.readInt();
        p.playState = in.readInt();
        p.duration = in.readInt();
        p.songName = in.readString();
        p.singerName = in.readString();
        p.songUrl = in.readString();
        p.position = in.readInt();
        // The member is read with RoomMember's class loader so that its creator can be resolved
        // after crossing a process boundary.
        p.member = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomPlayListChangePacket[] newPacketArray(int size) {
        return new RoomPlayListChangePacket[size];
    }
}
