/*
 * Rebuilds ActivityNode objects from a Parcel for Android's Parcelable mechanism: createFromParcel
 * hands the parcel to parseActivityNode, and newArray delegates to the typed array factory.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class ActivityNodeCreator implements Parcelable.Creator {

    /**
     * Reads four ints (id, roomId, type, status), then desc and tips, matching the write order.
     */
    public ActivityNode parseActivityNode(Parcel parcel) {
        ActivityNode node = new ActivityNode();
        node.id = parcel.readInt();
        node.roomId = parcel.readInt();
        node.type = parcel.readInt();
        node.status = parcel.readInt();
        node.desc = parcel.readString();
        node.tips = parcel.readString();
        return node;
    }

    public ActivityNode[] newActivityNodeArray(int size) {
        return new ActivityNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseActivityNode(source);
    }

    /**
     * Returning a real ActivityNode[] rather than Object[] lets callers cast the result to
     * ActivityNode[] without a ClassCastException.
     */
    public Object[] newArray(int size) {
        return newActivityNodeArray(size);
    }

}
