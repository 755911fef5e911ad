/*
 * Rebuilds H5GameNode objects from a Parcel. Each node carries a single string, which is read into
 * its json field.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class H5GameNodeCreator implements Parcelable.Creator<H5GameNode> {

	@Override
	public H5GameNode createFromParcel(Parcel source) {
		return readH5GameNode(source);
	}

	public H5GameNode readH5GameNode(Parcel source) {
		H5GameNode result = new H5GameNode();
		result.json = source.readString();
		return result;
	}

	@Override
	public H5GameNode[] newArray(int size) {
		return newH5GameNodeArray(size);
	}

	public H5GameNode[] newH5GameNodeArray(int size) {
		return new H5GameNode[size];
	}

}
