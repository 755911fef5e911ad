/*
 * Rebuilds MPListInfo objects from a Parcel for Android's Parcelable machinery. readMPListInfo
 * reads three int flags and three strings, then a nested parcelable user, then the position.
 * createFromParcel delegates to it, and newArray sizes a typed array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class MPListInfoCreator implements Parcelable.Creator{
    public MPListInfo readMPListInfo(Parcel srcParcel){
        MPListInfo rltMPListInfo = new MPListInfo();
        rltMPListInfo.sortFlag = srcParcel.readInt();
        rltMPListInfo.muteFlag = srcParcel.readInt();
        rltMPListInfo.dffmsFlag = srcParcel.readInt();
        rltMPListInfo.downFms1 = srcParcel.readString();
        rltMPListInfo.downFms2 = srcParcel.readString();
        rltMPListInfo.downFms3 = srcParcel.readString();
        // readParcelable uses RoomMember's class loader to resolve the stored object's class. It
        // may return null if null was written, and it must consume the whole nested object before
        // the position int is read.
        rltMPListInfo.userInfo = srcParcel.readParcelable(RoomMember.class.getClassLoader());
        rltMPListInfo.position = srcParcel.readInt();
        return rltMPListInfo;
    }

    public MPListInfo[] createMPListInfoArray(int length){
        return new MPListInfo[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readMPListInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createMPListInfoArray(size);
    }
}
