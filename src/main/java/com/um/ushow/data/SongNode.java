/*
 * Carries a song id and description for one room message item: parse reads each from JSON only
 * when its key is present, writeToParcel writes the int and then the string, and toJson writes
 * nothing.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongNode extends MsgNode {
	
	public int songId;
	public String songDesc;
	
	@Override
	public void parse(JSONObject obj) throws JSONException {
		if(obj.has("songid"))
			songId = obj.getInt("songid");
		if(obj.has("songdesc"))
			songDesc = obj.getString("songdesc");
	}
	
	@Override
	public void toJson(JSONObject arr) {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(songId);
		dest.writeString(this.songDesc);
	}
	
	public static final Parcelable.Creator CREATOR = new SongNodeCreator();
}
