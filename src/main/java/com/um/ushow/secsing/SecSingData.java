package com.um.ushow.secsing;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.AppConfig;

/**
 * One karaoke recording as it passes from the song pickers to the recorder, the make screen and
 * publishing ("secsing_data" extra). Times are in milliseconds.
 */
public class SecSingData implements Parcelable {

	/**
	 * Must read the fields back in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<SecSingData> CREATOR = new SecSingDataCreator();

	/** Where the song came from: 0 web search, 1 local music, 2 a topic or another recording. */
	public int mode;
	public long musicId;
	public String songName;
	public String singer;
	public String songUrl;
	public String songPath;
	public String lyricUrl;
	public String lyricType;
	public String lyricPath;
	public int lyricLineIndex;
	/** In free mode the user picks the lyric line to start from; otherwise startTime is used. */
	public boolean freeMode;
	public int startTime;
	public int endTime;
	public int recordDuration;
	public String videoPath;
	/** The cover picture of the recording. */
	public String postPath;
	public String topicName;
	/** The recording this one sings again (ssid), 0 for none. */
	public long sceneSongId;
	public long chorusUid;
	public boolean thinfaceOn;
	public boolean sceneOn;
	public int faceMaskResId;
	public Rect faceMaskRect;

	/** The recorder saves the engine's default cover here; the make screen starts from it. */
	public static String getCoverPath() {
		// Built on each call from AppConfig.imageDir: a dir of "/a/img" gives
		// "/a/img/secsing_cover.jpg".
		return AppConfig.imageDir + "/secsing_cover.jpg";
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors.
		return 0;
	}

	/** SecSingDataCreator reads the fields back in this order. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must go in the same position here and in SecSingDataCreator, or every later
		// field reads shifted.
		dest.writeInt(mode);
		dest.writeLong(musicId);
		dest.writeString(songName);
		dest.writeString(singer);
		dest.writeString(songUrl);
		dest.writeString(songPath);
		dest.writeString(lyricUrl);
		dest.writeString(lyricType);
		dest.writeString(lyricPath);
		dest.writeInt(lyricLineIndex);
		// Booleans travel as ints, 1 for true and 0 for false.
		dest.writeInt(freeMode ? 1 : 0);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		dest.writeInt(recordDuration);
		dest.writeString(videoPath);
		dest.writeString(postPath);
		dest.writeString(topicName);
		dest.writeLong(sceneSongId);
		dest.writeLong(chorusUid);
		dest.writeInt(thinfaceOn ? 1 : 0);
		dest.writeInt(sceneOn ? 1 : 0);
		dest.writeInt(faceMaskResId);
		// writeValue records the type along with the value, so a null Rect also passes.
		dest.writeValue(faceMaskRect);
	}
}
