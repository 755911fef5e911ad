/*
 * Rebuilds UserNode objects from a Parcel; each node wraps one RoomMember.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserNodeCreator implements Parcelable.Creator<UserNode> {
	@Override
	public UserNode createFromParcel(Parcel source) {
		return readUserNode(source);
	}

	public UserNode readUserNode(Parcel source) {
		UserNode result = new UserNode();
		// Passing RoomMember's class loader lets the Parcel find the class of the nested
		// parcelable when it reads it back.
		result.member = source.readParcelable(RoomMember.class.getClassLoader());
		return result;
	}

	@Override
	public UserNode[] newArray(int size) {
		return newUserNodeArray(size);
	}

	public UserNode[] newUserNodeArray(int size) {
		return new UserNode[size];
	}
}
