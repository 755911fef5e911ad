/*
 * Wraps the whole reply object in one CarInfo; a JSONException is printed and leaves car
 * unchanged.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CarInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPacket extends BasePacket {

	CarInfo car;

	@Override
	public void parser(JSONObject data) {
		try {
			car = new CarInfo(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
