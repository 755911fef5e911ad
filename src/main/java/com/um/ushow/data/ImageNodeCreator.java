/*
 * Rebuilds ImageNode objects from a Parcel for Android's Parcelable mechanism.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class ImageNodeCreator implements Parcelable.Creator<ImageNode> {

	@Override
	public ImageNode createFromParcel(Parcel source) {
		return readImageNode(source);
	}

	/**
	 * Reads two ints and then two strings by position (id, type, name, url), so the writing side
	 * must use the same order.
	 */
	public ImageNode readImageNode(Parcel source) {
		ImageNode result = new ImageNode();
		result.id = source.readInt();
		result.type = source.readInt();
		result.name = source.readString();
		result.url = source.readString();
		return result;
	}

	@Override
	public ImageNode[] newArray(int size) {
		return newImageNodeArray(size);
	}

	public ImageNode[] newImageNodeArray(int size) {
		return new ImageNode[size];
	}

}
