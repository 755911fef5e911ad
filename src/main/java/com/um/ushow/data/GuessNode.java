/*
 * Holds one guess option read from JSON and written to a Parcel; toJson writes nothing.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GuessNode extends MsgNode {
	public int id;
	public String name;
	public int odds;
	public int flag;
	
	@Override
	public void parse(JSONObject obj){
		// The opt getters do not throw: a missing key gives 0 or an empty string. All four fields
		// are overwritten on every call.
		id = obj.optInt("id");
		name = obj.optString("name");
		odds = obj.optInt("odds");
		flag = obj.optInt("flag");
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
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(odds);
		dest.writeInt(flag);

	}
	
	public static final Parcelable.Creator CREATOR = new GuessNodeCreator();
 
}
