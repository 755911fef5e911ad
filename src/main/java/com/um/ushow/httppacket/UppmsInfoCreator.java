/*
 * Lets Android rebuild UppmsInfo objects from a Parcel: the framework's createFromParcel and
 * newArray calls are forwarded to typed helpers that either read the fields one by one into a new
 * object or allocate a typed array.
 */
package com.um.ushow.httppacket;

import android.os.Parcel;
import android.os.Parcelable;

class UppmsInfoCreator
implements Parcelable.Creator
{
	/**
	 * The read order must match the write order exactly: a string, an int, a string, eight ints,
	 * then a string and eight more ints.
	 */
	public UppmsInfo readUppmsInfo(android.os.Parcel parcel)
	{
		UppmsInfo uppmsinfo = new UppmsInfo();
		uppmsinfo.name = parcel.readString();
		uppmsinfo.id = parcel.readInt();
		uppmsinfo.value = parcel.readString();
		uppmsinfo.type = parcel.readInt();
		uppmsinfo.state = parcel.readInt();
		uppmsinfo.level = parcel.readInt();
		uppmsinfo.count = parcel.readInt();
		uppmsinfo.total = parcel.readInt();
		uppmsinfo.flags = parcel.readInt();
		uppmsinfo.option = parcel.readInt();
		uppmsinfo.extra = parcel.readInt();
		uppmsinfo.url = parcel.readString();
		uppmsinfo.width = parcel.readInt();
		uppmsinfo.height = parcel.readInt();
		uppmsinfo.fps = parcel.readInt();
		uppmsinfo.videoBps = parcel.readInt();
		uppmsinfo.videoQp = parcel.readInt();
		uppmsinfo.channels = parcel.readInt();
		uppmsinfo.sampleRate = parcel.readInt();
		uppmsinfo.audioBps = parcel.readInt();
		return uppmsinfo;
	}

	/**
	 * Returns an array of nulls of the requested length, as Parcelable.Creator.newArray expects;
	 * the Object[] override forwards here so callers get a real UppmsInfo[].
	 */
	public UppmsInfo[] newUppmsInfoArray(int i)
	{
		return new UppmsInfo[i];
	}

	@Override
	public Object createFromParcel(android.os.Parcel parcel)
	{
		return readUppmsInfo(parcel);
	}

	@Override
	public Object[] newArray(int i)
	{
		return newUppmsInfoArray(i);
	}
}
