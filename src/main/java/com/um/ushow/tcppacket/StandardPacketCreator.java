/*
 * Rebuilds a StandardPacket from a Parcel with just a result code followed by its description
 * string.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

class StandardPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readPacket(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPacketArray(size);
    }

    public StandardPacket readPacket(Parcel in) {
        StandardPacket p = new StandardPacket();
        // The int is read before the string; this order has to mirror the write side.
        p.retCode = in.readInt();
        p.retDesc = in.readString();
        return p;
    }

    public StandardPacket[] newPacketArray(int size) {
        return new StandardPacket[size];
    }

}
