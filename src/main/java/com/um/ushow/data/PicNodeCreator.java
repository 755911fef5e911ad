/*
 * Rebuilds PicNode objects from a Parcel by reading id, thumbUrl and url in a fixed order that
 * must match how the node was written; newArray returns a typed PicNode array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class PicNodeCreator implements Parcelable.Creator {

    public PicNode parsePicNode(Parcel parcel) {
        PicNode node = new PicNode();
        node.id = parcel.readInt();
        node.thumbUrl = parcel.readString();
        node.url = parcel.readString();
        return node;
    }

    public PicNode[] newPicNodeArray(int size) {
        return new PicNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parsePicNode(source);
    }

    public Object[] newArray(int size) {
        return newPicNodeArray(size);
    }

}
