package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMsg;

class IMFamilyMsgRecvPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public IMFamilyMsgRecvPacket readPacket(Parcel in) {
        // srcId and destId come first, then the sender and msgId, then the message, read in this
        // order.
        IMFamilyMsgRecvPacket p = new IMFamilyMsgRecvPacket();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.msgType = in.readInt();
        p.fromUid = in.readLong();
        p.sender = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        p.msgId = in.readLong();
        p.msg = (RoomMsg) in.readParcelable(RoomMsg.class.getClassLoader());
        return p;
    }

    public IMFamilyMsgRecvPacket[] newPacketArray(int size) {
        return new IMFamilyMsgRecvPacket[size];
    }
}
