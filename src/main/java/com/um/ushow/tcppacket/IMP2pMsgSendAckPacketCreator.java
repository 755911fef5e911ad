/*
 * Rebuilds an IMP2pMsgSendAckPacket from a Parcel. It reads the result code and description first,
 * then the two ids, the local message id and the follow flag.
 */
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
        IMP2pMsgSendAckPacket p = new IMP2pMsgSendAckPacket();
        // Order must mirror the write side exactly; one misplaced read shifts every later value.
        p.retCode = in.readInt();
        p.retDesc = in.readString();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.locMsgId = in.readLong();
        p.followFlag = in.readInt();
        return p;
    }

    public IMP2pMsgSendAckPacket[] newPacketArray(int size) {
        return new IMP2pMsgSendAckPacket[size];
    }
}
