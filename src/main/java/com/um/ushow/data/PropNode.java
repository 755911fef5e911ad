/*
 * Holds one prop item from a room message: id, type and classify codes, name, several image urls,
 * count, price, usage text and further numeric attributes. parse fills it from JSON, writeToParcel
 * copies it to a Parcel, and toJson writes nothing.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PropNode extends MsgNode {

	public int id;
	public int type;
	public int classify;
	public String name;
	public String url;
	public String mobiUrl;
	public String gifUrl;
	public int count;
	public int price;
	public String useDesc;
	public int pawCount;
	public String androidFlash;
	public int limitNum;
	public int property;
	
	
	/**
	 * Only keys that are present are read, so missing ones leave the field unchanged; the mobile
	 * url comes from the key mobiurlm.
	 */
	@Override
	public void parse(JSONObject obj) throws JSONException {
		if(obj.has("id"))
			id = obj.getInt("id");
		if(obj.has("type"))
			type = obj.getInt("type");
		if(obj.has("classify"))
			classify = obj.getInt("classify");
		if(obj.has("name"))
			name = obj.getString("name");
		if(obj.has("url"))
			url = obj.getString("url");
		if(obj.has("mobiurlm"))
			mobiUrl= obj.getString("mobiurlm");
		if(obj.has("gifurl"))
			gifUrl = obj.getString("gifurl");
		if(obj.has("count"))
			count = obj.getInt("count");
		if(obj.has("price"))
			price = obj.getInt("price");
		if(obj.has("usedesc"))
			useDesc = obj.getString("usedesc");
		if(obj.has("pawcount"))
			pawCount = obj.getInt("pawcount");
		if (obj.has("androidflash"))
			androidFlash = obj.getString("androidflash");
		if (obj.has("limitnum"))
			limitNum = obj.getInt("limitnum");
		if (obj.has("property"))
			property = obj.getInt("property");
	}
	
	@Override
	public void toJson(JSONObject arr) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes twelve values, with classify before type, which is the reverse of declaration order,
	 * and androidFlash last; PropNodeCreator must read exactly these values in this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(classify);
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(mobiUrl);
		dest.writeString(gifUrl);
		dest.writeInt(count);
		dest.writeInt(price);
		dest.writeString(useDesc);
		dest.writeInt(pawCount);
		dest.writeString(androidFlash);
	}
	
	public static final Parcelable.Creator CREATOR = new PropNodeCreator();
}
