/*
 * Rebuilds an IMP2pMsgRecvPacket from a Parcel. Unlike the family variant, it reads no source or
 * destination id and ends with a follow flag.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMsg;

class IMP2pMsgRecvPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public IMP2pMsgRecvPacket readPacket(Parcel in) {
        IMP2pMsgRecvPacket p = new IMP2pMsgRecvPacket();
        // Reads are positional: message type, id, sender, send time, message body, then follow
        // flag, matching the write order.
        p.msgType = in.readInt();
        p.msgId = in.readLong();
        p.roomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        p.sendTime = in.readLong();
        p.roomMsg = (RoomMsg) in.readParcelable(RoomMsg.class.getClassLoader());
        p.followFlag = in.readInt();
        return p;
    }

    public IMP2pMsgRecvPacket[] newPacketArray(int size) {
        return new IMP2pMsgRecvPacket[size];
    }
}
