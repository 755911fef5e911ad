/*
 * Rebuilds a SecSingData from a Parcel by reading its fields one by one in a fixed order. The
 * order and the types must match whatever wrote the parcel, or every later field is misread.
 * Boolean flags arrive as ints, and only 1 means true. newArray just allocates the typed array
 * that the Parcelable machinery asks for.
 */
package com.um.ushow.secsing;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

class SecSingDataCreator implements Parcelable.Creator<SecSingData> {

	@Override
	public SecSingData[] newArray(int size) {
		return new SecSingData[size];
	}

	@Override
	public SecSingData createFromParcel(Parcel source) {
		SecSingData data = new SecSingData();
		data.mode = source.readInt();
		data.musicId = source.readLong();
		data.songName = source.readString();
		data.singer = source.readString();
		data.songUrl = source.readString();
		data.songPath = source.readString();
		data.lyricUrl = source.readString();
		data.lyricType = source.readString();
		data.lyricPath = source.readString();
		data.lyricLineIndex = source.readInt();
		data.freeMode = (1 == source.readInt());
		data.startTime = source.readInt();
		data.endTime = source.readInt();
		data.recordDuration = source.readInt();
		data.videoPath = source.readString();
		data.postPath = source.readString();
		data.topicName = source.readString();
		data.sceneSongId = source.readLong();
		data.chorusUid = source.readLong();
		data.thinfaceOn = (1 == source.readInt());
		data.sceneOn = (1 == source.readInt());
		data.faceMaskResId = source.readInt();
		// faceMaskRect may be null; readValue keeps that.
		data.faceMaskRect = (Rect) source.readValue(Rect.class.getClassLoader());
		return data;
	}

}
