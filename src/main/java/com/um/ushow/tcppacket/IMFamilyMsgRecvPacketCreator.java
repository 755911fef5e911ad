/*
 * Rebuilds an IMFamilyMsgRecvPacket from a Parcel. It reads the ids, the message type and id, the
 * sender as a RoomMember, the send time and the RoomMsg body, strictly in sequence.
 */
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
        IMFamilyMsgRecvPacket p = new IMFamilyMsgRecvPacket();
        // Parcel reads are positional, so this order has to mirror the order in which the packet's
        // fields were written.
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.msgType = in.readInt();
        p.msgId = in.readLong();
        p.roomMember = (RoomMember) in.readParcelable(RoomMember.class.getClassLoader());
        p.sendTime = in.readLong();
        p.roomMsg = (RoomMsg) in.readParcelable(RoomMsg.class.getClassLoader());
        return p;
    }

    public IMFamilyMsgRecvPacket[] newPacketArray(int size) {
        return new IMFamilyMsgRecvPacket[size];
    }
}
