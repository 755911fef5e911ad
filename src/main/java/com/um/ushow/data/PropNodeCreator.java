package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class PropNodeCreator implements Parcelable.Creator {

    /**
     * Read order must mirror the writer exactly; four ints and six strings interleave here, and
     * any shift corrupts every field after it.
     */
    public PropNode parsePropNode(Parcel parcel) {
        PropNode node = new PropNode();
        node.id = parcel.readInt();
        node.type = parcel.readInt();
        node.price = parcel.readInt();
        node.name = parcel.readString();
        node.iconUrl = parcel.readString();
        node.picUrl = parcel.readString();
        node.description = parcel.readString();
        node.count = parcel.readInt();
        node.level = parcel.readInt();
        node.effectUrl = parcel.readString();
        node.status = parcel.readInt();
        node.tips = parcel.readString();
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
