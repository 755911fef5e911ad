/*
 * Rebuilds SongNode objects from a Parcel by reading the int songId and then the string songDesc
 * in writer order; newArray returns a typed SongNode array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class SongNodeCreator implements Parcelable.Creator {

    public SongNode parseSongNode(Parcel parcel) {
        SongNode node = new SongNode();
        node.songId = parcel.readInt();
        node.songDesc = parcel.readString();
        return node;
    }

    public SongNode[] newSongNodeArray(int size) {
        return new SongNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseSongNode(source);
    }

    public Object[] newArray(int size) {
        return newSongNodeArray(size);
    }

}
