/*
 * Describes an image item in a room message with an id, a full url and a thumbnail url,
 * convertible to and from JSON and a Parcel.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PicNode extends MsgNode {

	public int id;
	public String url;
	public String thumbUrl;
	
	@Override
	public void parse(JSONObject obj) throws JSONException {
		if(obj.has("id"))
			id = obj.getInt("id");
		if(obj.has("tburl"))
			thumbUrl = obj.getString("tburl");
		if(obj.has("url"))
			url = obj.getString("url");
	}
	
	/**
	 * Writes objtype 19 and a nested data object, the shape and type number that
	 * RoomMsg.parseItems maps back to a PicNode.
	 */
	@Override
	public void toJson(JSONObject arr) throws JSONException {
		arr.put("objtype", 19);
		JSONObject _subObj = new JSONObject();
		_subObj.put("id", this.id);
		_subObj.put("tburl", this.thumbUrl);
		_subObj.put("url", this.url);
		arr.put("data", _subObj);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is id, thumbUrl, url, which PicNodeCreator must mirror.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(thumbUrl);
		dest.writeString(url);
	}

	public static final Parcelable.Creator CREATOR = new PicNodeCreator();
}
