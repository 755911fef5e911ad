/*
 * Rebuilds LevelNode objects from a Parcel. createFromParcel delegates to readLevelNode, which
 * fills a new node field by field, and newArray returns a typed LevelNode array of the requested
 * size.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

//parcelable
class LevelNodeCreator implements Parcelable.Creator{
    public LevelNode readLevelNode(Parcel srcParcel){
        LevelNode rltNd = new LevelNode();
        // Two ints and then two strings, read in the order they were written; if one read shifts,
        // every later field is misread.
        rltNd.type = srcParcel.readInt();
        rltNd.level = srcParcel.readInt();
        rltNd.desc = srcParcel.readString();
        rltNd.mobiUrl = srcParcel.readString();
        return rltNd;
    }

    public LevelNode[] createLevelNodeArray(int length){
        return new LevelNode[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readLevelNode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createLevelNodeArray(size);
    }
}
