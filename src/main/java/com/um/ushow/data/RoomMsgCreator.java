/*
 * Rebuilds RoomMsg objects from a Parcel, with the message items read back as one list.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class RoomMsgCreator implements Parcelable.Creator {

    public RoomMsg parseRoomMsg(Parcel parcel) {
        RoomMsg msg = new RoomMsg();
        // MsgNode's class loader lets the parcel instantiate Parcelable list elements of that
        // class.
        msg.items = parcel.readArrayList(MsgNode.class.getClassLoader());
        return msg;
    }

    public RoomMsg[] newRoomMsgArray(int size) {
        return new RoomMsg[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseRoomMsg(source);
    }

    public Object[] newArray(int size) {
        return newRoomMsgArray(size);
    }

}
