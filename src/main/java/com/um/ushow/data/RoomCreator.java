/*
 * Rebuilds Room objects from a Parcel for the Parcelable mechanism, reading two longs, two
 * strings, four ints, a flag and a string, in the order the writer must use.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class RoomCreator implements Parcelable.Creator {

    public Room parseRoom(Parcel parcel) {
        Room room = new Room();
        room.mRoomId = parcel.readLong();
        room.mHostId = parcel.readLong();
        room.mName = parcel.readString();
        room.mPosterPicUrl = parcel.readString();
        room.mTag = parcel.readInt();
        room.mLv = parcel.readInt();
        room.mAleadyPlayTime = parcel.readInt();
        room.mUserCount = parcel.readInt();
        // The flag is sent as an int, and only 1 reads as true.
        room.isLiving = parcel.readInt() == 1;
        room.mIconUrl = parcel.readString();
        return room;
    }

    public Room[] newRoomArray(int size) {
        return new Room[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseRoom(source);
    }

    public Object[] newArray(int size) {
        return newRoomArray(size);
    }

}
