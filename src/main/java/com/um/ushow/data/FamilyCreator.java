package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class FamilyCreator implements Parcelable.Creator<Family> {

	@Override
	public Family createFromParcel(Parcel source) {
		return readFamily(source);
	}

	/**
	 * Field order must match the writer exactly. Parcels carry no field names, so a swap silently
	 * misassigns values of the same type.
	 */
	public Family readFamily(Parcel source) {
		Family result = new Family();
		
		result.id = source.readLong();
		result.name = source.readString();
		result.level = source.readInt();
		result.memberCount = source.readInt();
		result.rank = source.readInt();
		result.icon = source.readString();
		result.notice = source.readString();
		result.badge = source.readString();
		result.ownerName = source.readString();
		result.description = source.readString();
		result.ownerLevel = source.readInt();
		result.maxMembers = source.readInt();
		result.createTime = source.readString();
		result.status = source.readInt();
		result.role = source.readInt();
		result.slogan = source.readString();
		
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
