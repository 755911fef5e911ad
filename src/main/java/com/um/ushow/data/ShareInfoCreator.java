/*
 * Rebuilds ShareInfo objects from a Parcel by reading the int type, then title, content and url,
 * an order the writer must match; newArray returns a typed ShareInfo array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class ShareInfoCreator implements Parcelable.Creator {
    public ShareInfo parseShareInfo(Parcel parcel) {
        ShareInfo info = new ShareInfo();
        info.type = parcel.readInt();
        info.title = parcel.readString();
        info.content = parcel.readString();
        info.url = parcel.readString();
        return info;
    }

    public ShareInfo[] newShareInfoArray(int size) {
        return new ShareInfo[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseShareInfo(source);
    }

    public Object[] newArray(int size) {
        return newShareInfoArray(size);
    }

}
