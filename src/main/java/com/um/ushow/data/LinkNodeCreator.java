/*
 * Rebuilds a LinkNode from a Parcel: readLinkNode reads the name and then the url into a new node,
 * createFromParcel delegates to it, and newArray returns a typed array of the requested size.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

//parcelable
class LinkNodeCreator implements Parcelable.Creator{
    public LinkNode readLinkNode(Parcel srcParcel){
        LinkNode rltNd = new LinkNode();
        rltNd.name = srcParcel.readString();
        rltNd.url = srcParcel.readString();
        return rltNd;
    }

    public LinkNode[] createLinkNodeArray(int length){
        return new LinkNode[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readLinkNode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createLinkNodeArray(size);
    }
}
