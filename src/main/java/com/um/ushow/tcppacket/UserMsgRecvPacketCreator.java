/*
 * Rebuilds a UserMsgRecvPacket from a Parcel. It reads the sender and target uids, the two ids,
 * the room id, an int time, the message type, globLead and the RoomMsg body.
 */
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
        p.srcUid = in.readLong();
        p.toUid = in.readLong();
        p.srcId = in.readLong();
        p.destId = in.readLong();
        p.roomId = in.readLong();
        // time is read as an int, not a long like the ids before it; the type must match what was
        // written.
        p.time = in.readInt();
        p.msgType = in.readInt();
        p.globLead = in.readInt();
        p.roomMsg = (RoomMsg) in.readParcelable(RoomMsg.class.getClassLoader());
        return p;
    }

    public UserMsgRecvPacket[] newPacketArray(int size) {
        return new UserMsgRecvPacket[size];
    }

}
