/*
 * Rebuilds TextNode objects from a Parcel for the Parcelable mechanism; createFromParcel delegates
 * to parseTextNode, and newArray returns a typed TextNode array that callers can cast.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class TextNodeCreator implements Parcelable.Creator {

    public TextNode parseTextNode(Parcel parcel) {
        TextNode node = new TextNode();
        // Reads the int txtType, then txt, matching the write order.
        node.txtType = parcel.readInt();
        node.txt = parcel.readString();
        return node;
    }

    public TextNode[] newTextNodeArray(int size) {
        return new TextNode[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseTextNode(source);
    }

    public Object[] newArray(int size) {
        return newTextNodeArray(size);
    }

}
