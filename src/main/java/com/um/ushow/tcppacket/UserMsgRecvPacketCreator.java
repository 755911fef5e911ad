package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMsg;

class UserMsgRecvPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public UserMsgRecvPacket readPacket(Parcel in) {
        UserMsgRecvPacket p = new UserMsgRecvPacket();
        // srcUid and roomId are read before srcId and destId, unlike most creators here, so the
        // writer must use the same order.
        p.srcUid = in.readLong();
        p.roomId = in.readLong();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.toUid = in.readLong();
        p.msgType = in.readInt();
        p.msgFlag = in.readInt();
        p.msgSubType = in.readInt();
        // The message body is read last with RoomMsg's class loader.
        p.msg = (RoomMsg) in.readParcelable(RoomMsg.class.getClassLoader());
        return p;
    }

    public UserMsgRecvPacket[] newPacketArray(int size) {
        return new UserMsgRecvPacket[size];
    }

}
