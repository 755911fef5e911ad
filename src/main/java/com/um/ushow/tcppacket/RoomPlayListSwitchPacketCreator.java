/*
 * Rebuilds a RoomPlayListSwitchPacket from a Parcel. After the user total it reads two mirrored
 * groups, one for the from side and one for the to side. Each group holds a uid, a mic id, the
 * mute and dffms flags, three strings and a RoomMember.
 */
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
        RoomPlayListSwitchPacket p = new RoomPlayListSwitchPacket();
        p.userTotal = in.readInt();
        p.fromUid = in.readLong();
        p.fromMicId = in.readInt();
        p.fromMuteFlag = in.readInt();
        p.fromDffmsFlag = in.readInt();
        p.fromEncFms1 = in.readString();
        p.fromEncFms2 = in.readString();
        p.fromEncFms3 = in.readString();
        p.fromRoomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        // The to-side group starts here and repeats the from-side layout, so both halves must stay
        // in step with the write order.
        p.toUid = in.readLong();
        p.toMicId = in.readInt();
        p.toMuteFlag = in.readInt();
        p.toDffmsFlag = in.readInt();
        p.toEncFms1 = in.readString();
        p.toEncFms2 = in.readString();
        p.toEncFms3 = in.readString();
        p.toRoomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        return p;
    }

    public RoomPlayListSwitchPacket[] newPacketArray(int size) {
        return new RoomPlayListSwitchPacket[size];
    }
}
