/*
 * Rebuilds Family objects from a Parcel for Android's Parcelable mechanism. createFromParcel and
 * newArray only delegate to the public readFamily and newFamilyArray.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class FamilyCreator implements Parcelable.Creator<Family> {

	@Override
	public Family createFromParcel(Parcel source) {
		return readFamily(source);
	}

	/**
	 * Parcel values are read by position, so these sixteen reads must follow the order in which
	 * the Family was written. Reading out of order puts values into the wrong fields, and a type
	 * mismatch shifts every read after it.
	 */
	public Family readFamily(Parcel source) {
		Family result = new Family();
		
		result.timestamp = source.readLong();
		result.name = source.readString();
		result.memberCount = source.readInt();
		result.maxMembers = source.readInt();
		result.type = source.readInt();
		result.leaderName = source.readString();
		result.posterUrl = source.readString();
		result.iconUrl = source.readString();
		result.announcement = source.readString();
		result.badgeUrl = source.readString();
		result.level = source.readInt();
		result.state = source.readInt();
		result.intro = source.readString();
		result.order = source.readInt();
		result.grade = source.readInt();
		result.tag = source.readString();
		
		return result;
	}

	@Override
	public Family[] newArray(int size) {
		return newFamilyArray(size);
	}

	public Family[] newFamilyArray(int size) {
		return new Family[size];
	}

}
