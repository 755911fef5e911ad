/*
 * Carries the parking and car fields of one room message item: parse fills them from a JSON
 * object, writeToParcel copies them to a Parcel, and toJson leaves the target object untouched.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkNode extends MsgNode {

	public int parkingId;
	public int price;
	public int carId;
	public String carUrl;
	public int carPrice;
	public String carLog;
	public String carName;
	
	/**
	 * Each key is read only when present, so absent keys keep the current value (0 or null on a
	 * fresh node); an int key whose value cannot be coerced makes getInt throw JSONException.
	 */
	@Override
	public void parse(JSONObject obj) throws JSONException {
		if (obj.has("parkingid"))
			parkingId = obj.getInt("parkingid");
		if(obj.has("price"))
			price = obj.getInt("price");
		if(obj.has("carid"))
			carId = obj.getInt("carid");
		if(obj.has("carurl"))
			carUrl = obj.getString("carurl");
		if(obj.has("carprice"))
			carPrice = obj.getInt("carprice");
		if(obj.has("carlog"))
			carLog = obj.getString("carlog");
		if(obj.has("carname"))
			carName = obj.getString("carname");
	}

	@Override
	public void toJson(JSONObject arr) {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes parkingId, price, carId, carUrl, carPrice, carLog and carName in that order, which
	 * ParkNodeCreator must mirror.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(parkingId);
		dest.writeInt(this.price);
		dest.writeInt(this.carId);
		dest.writeString(carUrl);
		dest.writeInt(this.carPrice);
		dest.writeString(carLog);
		dest.writeString(carName);
	}

	public static final Parcelable.Creator CREATOR = new ParkNodeCreator();
}
