/*
 * Holds a link message's name and URL from JSON and flattens them to a Parcel; toJson writes
 * nothing.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkNode extends MsgNode {
	/**
	 * 链接名称
	 */
	public String name;
	public String url;

	@Override
	public void parse(JSONObject obj) throws JSONException {
		// Each key is read only when present, so a missing one keeps its previous value.
		if (obj.has("name")) {
			name = obj.getString("name");
		}

		if (obj.has("url")) {
			url = obj.getString("url");
		}
	}

	@Override
	public void toJson(JSONObject obj) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
	}

	public static final Parcelable.Creator CREATOR = new LinkNodeCreator();
}
