/*
 * Holds an image message read from JSON, can write itself back as an objtype 8 envelope, and
 * flattens to a Parcel.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageNode extends MsgNode {
	public int id;
	public int type;
	public String name;
	public String url;
	
	@Override
	public void parse(JSONObject obj) throws JSONException {
		// Keys are checked first because getInt and getString throw on a missing key. An absent
		// key leaves its field at the prior value.
		if (obj.has("id")) {
			id = obj.getInt("id");
		}
		if (obj.has("type")) {
			type = obj.getInt("type");
		}
		if (obj.has("name")) {
			name = obj.getString("name");
		}
		if (obj.has("url")) {
			url = obj.getString("url");
		}
	}

	@Override
	public void toJson(JSONObject obj) throws JSONException {
		obj.put("objtype", 8);
		JSONObject subObj = new JSONObject();
		subObj.put("id", id);
		subObj.put("type", type);
		// org.json's put with a null value removes the key, so a null name or url is left out of
		// "data".
		subObj.put("name", name);
		subObj.put("url", url);
		obj.put("data", subObj);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(url);
	}

	public static final Parcelable.Creator CREATOR = new ImageNodeCreator();
}
