/*
 * Carries a sofa id and price for one room message item: parse reads each from JSON only when its
 * key is present, writeToParcel writes them as two ints in that order, and toJson writes nothing.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SofaNode extends MsgNode {

	public int sofaId;
	public int price;
	
	@Override
	public void parse(JSONObject obj) throws JSONException {
		if(obj.has("sofaid"))
			sofaId = obj.getInt("sofaid");
		if(obj.has("price"))
			price = obj.getInt("price");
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
		dest.writeInt(sofaId);
		dest.writeInt(this.price);
	}
	
	public static final Parcelable.Creator CREATOR = new SofaNodeCreator();
}
