/*
 * Rebuilds PhotoNode objects from a Parcel by passing each read straight into the constructor;
 * createFromParcel and newArray delegate to the typed helpers.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoNodeCreator implements Parcelable.Creator {

    public PhotoNode parsePhotoNode(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads happen in the order written; the
        // fourth value is an int where only 1 means true.
        PhotoNode node = new PhotoNode(parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.readInt(),
                parcel.readString());
        return node;
    }

    public PhotoNode[] newPhotoNodeArray(int size) {
        return new PhotoNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parsePhotoNode(source);
    }

    public Object[] newArray(int size) {
        return newPhotoNodeArray(size);
    }

}
