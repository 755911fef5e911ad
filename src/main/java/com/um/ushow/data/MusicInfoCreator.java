/*
 * Rebuilds a MusicInfo from a Parcel. readMusicInfo reads an id, five strings, an int lyric flag
 * and the sort letters, in that fixed order. createFromParcel delegates to it, and newArray
 * returns a typed array of the requested size.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

//parcelable
class MusicInfoCreator implements Parcelable.Creator{
    public MusicInfo readMusicInfo(Parcel srcParcel){
        MusicInfo rltMusicInfo = new MusicInfo();
        rltMusicInfo.id = srcParcel.readLong();		// 歌曲ID
        rltMusicInfo.name = srcParcel.readString();
        rltMusicInfo.from = srcParcel.readString();	// 曲目来自何处
        rltMusicInfo.path = srcParcel.readString();
        rltMusicInfo.singer = srcParcel.readString();	// 歌手
        rltMusicInfo.lyricPath = srcParcel.readString();	// 歌词资源地址
        // A stored 0 becomes hasLyric true, and any other int becomes false.
        rltMusicInfo.hasLyric = srcParcel.readInt() == 0 ? true : false;

        // Read last, so it must also have been written last.
        rltMusicInfo.sortLetters = srcParcel.readString();
        return rltMusicInfo;
    }

    public MusicInfo[] createMusicInfoArray(int length){
        return new MusicInfo[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readMusicInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createMusicInfoArray(size);
    }
}
