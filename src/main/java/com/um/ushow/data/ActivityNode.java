/*
 * Holds an activity message read from JSON and flattens it into a Parcel; parse overwrites only
 * the fields whose keys are present, and toJson writes nothing.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNode extends MsgNode {
	public int id;
	public int roomId;
	public int type;
	public int status;
	public String desc;
	public String tips;
	
	@Override
	public void parse(JSONObject obj) throws JSONException {
		// Each key is checked first because getInt and getString throw JSONException on a missing
		// key. An absent key leaves its field at the prior value, which is 0 or null on a new
		// node.
		if (obj.has("id")) {
			id = obj.getInt("id");
		}
		if (obj.has("roomid")) {
			roomId = obj.getInt("roomid");
		}
		if (obj.has("type")) {
			type = obj.getInt("type");
		}
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("desc")) {
			desc = obj.getString("desc");
		}
		if (obj.has("tips")) {
			tips = obj.getString("tips");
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
		// Parcel reads are sequential, so anything that rebuilds this node must read id, roomId,
		// type, status, desc and tips in this same order.
		dest.writeInt(id);
		dest.writeInt(roomId);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(desc);
		dest.writeString(tips);
	}

	public static final Parcelable.Creator CREATOR = new ActivityNodeCreator();
}
