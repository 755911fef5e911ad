/*
 * Holds the text part of a room message, a type code and the string, and converts it to and from
 * JSON and a Parcel.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TextNode extends MsgNode {
	
	public int txtType;
	public String txt;

	@Override
	public void parse(JSONObject obj) throws JSONException {
		if(obj.has("txttype"))
			txtType = obj.getInt("txttype");
		if(obj.has("txt"))
			txt = obj.getString("txt");
	}
	
	/**
	 * Writes objtype 1 with txttype and txt under data, the shape RoomMsg.parseItems reads back
	 * into a TextNode; a null txt leaves no txt key, since JSONObject.put removes the mapping for
	 * null.
	 */
	@Override
	public void toJson(JSONObject arr) throws JSONException {
		arr.put("objtype", 1);
		JSONObject _subObj = new JSONObject();
		_subObj.put("txttype", this.txtType);
		_subObj.put("txt", this.txt);
		arr.put("data", _subObj);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(txtType);
		dest.writeString(txt);
	}
	
	public static final Parcelable.Creator CREATOR = new TextNodeCreator();
}
