package com.um.ushow.secsing;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads fields in a fixed order; it must match, field for field and type for type, the order
 * SecSingData writes them, or every later field is misread.
 */
class SecSingDataCreator implements Parcelable.Creator<SecSingData> {

	@Override
	public SecSingData[] newArray(int size) {
		return new SecSingData[size];
	}

	@Override
	public SecSingData createFromParcel(Parcel source) {
		SecSingData data = new SecSingData();
    	data.type = source.readInt();
    	data.id = source.readLong();
    	data.title = source.readString();
    	data.singer = source.readString();
    	data.audioUrl = source.readString();
    	data.audioPath = source.readString();
    	data.lrcPath = source.readString();
    	data.videoPath = source.readString();
    	data.description = source.readString();
    	data.mixPath = source.readString();
    	data.postImagePath = source.readString();
    	// Booleans travel as ints, and only 1 reads as true.
    	data.isPublic = (1 == source.readInt());
    	data.isOriginal = (1 == source.readInt());
    	data.duration = source.readInt();
    	data.startTime = source.readInt();
    	data.endTime = source.readInt();
    	data.topic = source.readString();
    	data.hasLrc = (1 == source.readInt());
    	data.createTime = source.readLong();
    	data.volume = source.readInt();
    	// cropRect may be null; readValue keeps that.
    	data.cropRect = (Rect) source.readValue(Rect.class.getClassLoader());
		return data;
	}

}
