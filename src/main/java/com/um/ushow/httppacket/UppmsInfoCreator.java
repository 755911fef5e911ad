package com.um.ushow.httppacket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for UppmsInfo.
 */
class UppmsInfoCreator
implements Parcelable.Creator
{
	/**
	 * The read order must match the write order exactly: a string, an int, a string, then eight
	 * ints.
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
		return uppmsinfo;
	}

	/**
	 * Returns an array of nulls of the given length.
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
