package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

class RoomPlayListSwitchPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public RoomPlayListSwitchPacket readPacket(Parcel in) {
        // Fields for the current song come first and the next song's fields follow; both groups
        // use the same layout, so the writer must match it field for field.
        RoomPlayListSwitchPacket p = new RoomPlayListSwitchPacket();
        p.switchType = in.readInt();
        p.curUid = in.readLong();
        p.curSongId = in.readInt();
        p.curPlayState = in.readInt();
        p.curDuration = in.readInt();
        p.curSongName = in.readString();
        p.curSingerName = in.readString();
        p.curSongUrl = in.readString();
        // The class loader lets readParcelable find RoomMember's creator.
        p.curMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        p.nextUid = in.readLong();
        p.nextSongId = in.readInt();
        p.nextPlayState = in.readInt();
        p.nextDuration = in.readInt();
        p.nextSongName = in.readString();
        p.nextSingerName = in.readString();
        p.nextSongUrl = in.readString();
        p.nextMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomPlayListSwitchPacket[] newPacketArray(int size) {
        return new RoomPlayListSwitchPacket[size];
    }
}
