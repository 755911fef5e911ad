package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class ActivityNodeCreator implements Parcelable.Creator {

    /**
     * Reads four ints (id, type, state, count), then name and icon URL, matching the write order.
     */
    public ActivityNode parseActivityNode(Parcel parcel) {
        ActivityNode node = new ActivityNode();
        node.id = parcel.readInt();
        node.type = parcel.readInt();
        node.state = parcel.readInt();
        node.count = parcel.readInt();
        node.name = parcel.readString();
        node.iconUrl = parcel.readString();
        return node;
    }

    public ActivityNode[] newActivityNodeArray(int size) {
        return new ActivityNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseActivityNode(source);
    }

    public Object[] newArray(int size) {
        return newActivityNodeArray(size);
    }

}
