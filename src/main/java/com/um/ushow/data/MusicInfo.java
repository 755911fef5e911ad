/*
 * Holds one song entry (id, title, singer, source, audio and lyric paths, a lyric flag and sort
 * letters) and moves it between components as a Parcelable. Setters and getters fill and read the
 * fields, and getRealPath derives a value from the stored path. writeToParcel fixes the field
 * order that MusicInfoCreator has to read back.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.util.AppUtil;

public class MusicInfo implements Parcelable {

	long id;
	/** 歌名 */
	String name;
	/** 歌手 */
	String singer;
	/** 来源类型 */
	String from;
	/** 歌曲存放路径 */
	String path;
	/** 歌词存放路径 */
	String lyricPath;
	/** 是否有歌词 */
	boolean hasLyric;
	/************** 用于cv 拼音 设置 *****************/
	/** 显示拼音的首字母 */
	String sortLetters;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHasLyric(boolean hasLyric) {
		this.hasLyric = hasLyric;
	}

	/**
	 * Passes the stored path to AppUtil.fileFingerprint; if that call throws, the stack trace is
	 * printed and null is returned, so callers must handle null.
	 */
	public String getRealPath() {
		String path = null;
		try {
			path = AppUtil.fileFingerprint(this.path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFrom() {
		return from;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPath() {
		return path;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
	}

	public String getSinger() {
		return singer;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getLyricPath() {
		return lyricPath;
	}

	public boolean hasLyric() {
		return hasLyric;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	
	@Override
	public String toString() {
		return "MusicInfo [id=" + id + ", mName=" + name + ", mFrom=" + from
				+ ", mPath=" + path + ", mSinger=" + singer + ", mLyricPath="
				+ lyricPath + ", hasLyric=" + hasLyric + ", mSortLetters="
				+ sortLetters  + "]";
	}

	/**
	 * The order is id, name, from, path, singer, lyricPath, the lyric flag and sortLetters, which
	 * is not the declaration order; the creator must read in exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(from);
		dest.writeString(path);
		dest.writeString(singer);
		dest.writeString(lyricPath);
		// The flag is written as 0 when hasLyric is true and 1 when it is false, so the reading
		// side has to map 0 back to true.
		dest.writeInt(hasLyric ? 0 : 1);
		dest.writeString(sortLetters);
	}

	public static final Parcelable.Creator CREATOR = new MusicInfoCreator();

}
