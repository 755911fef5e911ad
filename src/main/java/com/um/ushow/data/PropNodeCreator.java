/*
 * Rebuilds PropNode objects from a Parcel for the Parcelable mechanism; createFromParcel delegates
 * to parsePropNode, and newArray returns a typed PropNode array so callers can cast it.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class PropNodeCreator implements Parcelable.Creator {

    /**
     * Read order must mirror the writer exactly; ints and strings interleave here, and
     * any shift corrupts every field after it.
     */
    public PropNode parsePropNode(Parcel parcel) {
        PropNode node = new PropNode();
        node.id = parcel.readInt();
        node.classify = parcel.readInt();
        node.type = parcel.readInt();
        node.name = parcel.readString();
        node.url = parcel.readString();
        node.mobiUrl = parcel.readString();
        node.gifUrl = parcel.readString();
        // After the three leading ints and four strings come count, price, useDesc, pawCount and
        // androidFlash, twelve values in all.
        node.count = parcel.readInt();
        node.price = parcel.readInt();
        node.useDesc = parcel.readString();
        node.pawCount = parcel.readInt();
        node.androidFlash = parcel.readString();
        return node;
    }

    public PropNode[] newPropNodeArray(int size) {
        return new PropNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parsePropNode(source);
    }

    public Object[] newArray(int size) {
        return newPropNodeArray(size);
    }

}
