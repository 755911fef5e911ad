package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class IMP2pMsgSendAckPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public IMP2pMsgSendAckPacket readPacket(Parcel in) {
        // rcode and tip come before the ids here, so the writer must put them in the same order.
        IMP2pMsgSendAckPacket p = new IMP2pMsgSendAckPacket();
        p.rcode = in.readInt();
        p.tip = in.readString();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.msgId = in.readLong();
        p.msgType = in.readInt();
        return p;
    }

    public IMP2pMsgSendAckPacket[] newPacketArray(int size) {
        return new IMP2pMsgSendAckPacket[size];
    }
}
