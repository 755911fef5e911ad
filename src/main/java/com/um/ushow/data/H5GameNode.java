/*
 * Keeps a message as its raw JSON text: parse stores obj.toString(), and the parcel carries that
 * one string.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class H5GameNode extends MsgNode {
	/** 原始JSON字符串 */
	public String json;

	@Override
	public void parse(JSONObject obj){
		// A null object leaves json unchanged instead of throwing.
		if(obj != null){
			json = obj.toString();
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
		dest.writeString(json);
	}

	public static final Parcelable.Creator CREATOR = new H5GameNodeCreator();
}
