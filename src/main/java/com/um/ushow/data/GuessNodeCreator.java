/*
 * Rebuilds GuessNode objects from a Parcel. The creator methods delegate to readGuessNode and
 * newGuessNodeArray.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class GuessNodeCreator implements Parcelable.Creator<GuessNode> {

	@Override
	public GuessNode createFromParcel(Parcel source) {
		return readGuessNode(source);
	}

	/**
	 * Reads id, name, odds and flag by position, so this order must match the order in which they
	 * were written.
	 */
	public GuessNode readGuessNode(Parcel source) {
		GuessNode result = new GuessNode();
		result.id = source.readInt();
		result.name = source.readString();
		result.odds = source.readInt();
		result.flag = source.readInt();
		return result;
	}

	@Override
	public GuessNode[] newArray(int size) {
		return newGuessNodeArray(size);
	}

	public GuessNode[] newGuessNodeArray(int size) {
		return new GuessNode[size];
	}

}
