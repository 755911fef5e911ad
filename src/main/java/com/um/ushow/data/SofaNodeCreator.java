/*
 * Rebuilds SofaNode objects from a Parcel by reading sofaId and then price, both ints, in the
 * order the writer must use; newArray returns a typed SofaNode array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class SofaNodeCreator implements Parcelable.Creator {

    public SofaNode parseSofaNode(Parcel parcel) {
        SofaNode node = new SofaNode();
        node.sofaId = parcel.readInt();
        node.price = parcel.readInt();
        return node;
    }

    public SofaNode[] newSofaNodeArray(int size) {
        return new SofaNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseSofaNode(source);
    }

    public Object[] newArray(int size) {
        return newSofaNodeArray(size);
    }

}
