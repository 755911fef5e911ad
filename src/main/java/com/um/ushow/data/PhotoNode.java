/*
 * Represents a photo with id, title, url and description plus in-memory state such as a file, a
 * drawable and checked and loaded flags. Equality rests on id and title, and writeToParcel sends
 * only id, title, url, checked flag, type and description.
 */
package com.um.ushow.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class PhotoNode implements Parcelable{

	public long id;
	public String title;
	public int position;
	public String url;
	public File file;
	public Drawable drawable;
	public boolean isLoaded;
	public boolean checked;
	public int type;
	public String desc;
	
	public PhotoNode(long id, String title, String url, String desc)
	{
		this.id = id;
		this.title = title;
		this.url = url;
		this.desc = desc;
		checked = false;
		isLoaded = Boolean.FALSE;
	}
	
	public PhotoNode(long id, String title, String url, boolean checked)
	{
		this.id = id;
		this.title = title;
		this.url = url;
		this.checked = checked;
		isLoaded = Boolean.FALSE;
	}
	
	public PhotoNode(long id, String title, String url, boolean checked, int type, String desc)
	{
		this.id = id;
		this.title = title;
		this.url = url;
		this.checked = checked;
		this.type = type;
		this.desc = desc;
		isLoaded = Boolean.FALSE;
	}
	
	/**
	 * Falls back to url when title is null or empty, so the result is null when both are null.
	 */
	public String getDisplayName()
	{
		if(!TextUtils.isEmpty(this.title))
		{
			return this.title;
		}
		
		return this.url;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Nodes are equal when ids match and titles match, with TextUtils.equals treating two null
	 * titles as equal; for other types Object.equals compares identity, which cannot match here.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return Boolean.FALSE;
		} else if (o instanceof PhotoNode) {
			PhotoNode node = (PhotoNode) o;
			return node.id == id && TextUtils.equals(node.title, title);
		} else {
			return super.equals(o);
		}
	}
	
	/**
	 * Keeps the low 32 bits of id, e.g. 5000000000 becomes 705032704, so ids that differ by 2^32
	 * share a hash; equal nodes share an id and so a hash.
	 */
	@Override
	public int hashCode()
	{
		return (int)id;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		// A null url is written as the empty string.
		dest.writeString(url == null ? "" : url);
		dest.writeInt(checked ? 1 : 0);
		dest.writeInt(type);
		dest.writeString(desc);
	}

	public static final Parcelable.Creator CREATOR = new PhotoNodeCreator();

}
