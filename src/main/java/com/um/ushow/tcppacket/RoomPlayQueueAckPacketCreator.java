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
        // The result code and tip are read ahead of the song fields; changing the order in one
        // place only shifts every value after it.
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.rcode = in.readInt();
        p.tip = in.readString();
        p.songId = in.readInt();
        p.playState = in.readInt();
        p.duration = in.readInt();
        p.songName = in.readString();
        p.singerName = in.readString();
        p.songUrl = in.readString();
        // The member is read last and needs RoomMember's class loader to be resolved.
        p.member = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomPlayQueueAckPacket[] newPacketArray(int size) {
        return new RoomPlayQueueAckPacket[size];
    }
}
