/*
 * Reads a level message from JSON, uses the message type to choose which key supplies the level,
 * and flattens the result to a Parcel.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelNode extends MsgNode {
	public int type;
	public int level;
	public String desc;
	public String mobiUrl;

	@Override
	public void parse(JSONObject obj) throws JSONException {
		if (obj.has("type")) {
			type = obj.getInt("type");
		}
		// type must be read first because it picks the key. With type 1, "newlv" wins over "lv",
		// so {type:1,newlv:5,lv:4} gives 5. Any other type, including 0 on a new node with no
		// "type", uses only "lv".
		if (type == 1) {
			if (obj.has("newlv")) {
				level = obj.getInt("newlv");
			} else if (obj.has("lv")) {
				level = obj.getInt("lv");
			}
		} else {
			if (obj.has("lv")) {
				level = obj.getInt("lv");
			}
		}

		if (obj.has("desc")) {
			desc = obj.getString("desc");
		}
		if (obj.has("mobiurl")) {
			mobiUrl = obj.getString("mobiurl");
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
		dest.writeInt(type);
		dest.writeInt(level);
		dest.writeString(desc);
		dest.writeString(mobiUrl);
	}

	public static final Parcelable.Creator CREATOR = new LevelNodeCreator();
}
