/*
 * Rebuilds an IMFamilyHistoryMsgPacket from a Parcel by reading the source id, destination id,
 * message count and message list in that fixed order. The two Creator methods delegate to typed
 * helpers.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class IMFamilyHistoryMsgPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public IMFamilyHistoryMsgPacket readPacket(Parcel in) {
        IMFamilyHistoryMsgPacket p = new IMFamilyHistoryMsgPacket();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.msgCount = in.readInt();
        // The creator's own class loader is used to instantiate the list's elements.
        p.familyMsgList = in.readArrayList(getClass().getClassLoader());
        return p;
    }

    public IMFamilyHistoryMsgPacket[] newPacketArray(int size) {
        return new IMFamilyHistoryMsgPacket[size];
    }
}
