/*
 * Rebuilds LinkExNode objects from a Parcel. createFromParcel delegates to readLinkExNode, which
 * sets two ints and two strings on a new node, and newArray supplies a typed array of the given
 * size.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

//parcelable
class LinkExNodeCreator implements Parcelable.Creator{
    public LinkExNode readLinkExNode(Parcel srcParcel){
        LinkExNode rltNd = new LinkExNode();
        // The read order must match the order the fields were written to the parcel.
        rltNd.annId = srcParcel.readInt();
        rltNd.txtType = srcParcel.readInt();
        rltNd.txt = srcParcel.readString();
        rltNd.androidUrl = srcParcel.readString();
        return rltNd;
    }

    public LinkExNode[] createLinkExNodeArray(int length){
        return new LinkExNode[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readLinkExNode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createLinkExNodeArray(size);
    }
}
