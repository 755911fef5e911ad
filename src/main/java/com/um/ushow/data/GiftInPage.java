/*
 * Parses a gift like GiftInfo and adds its count from "nums". A missing or non-integer "nums" is
 * logged and leaves mCount unchanged.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInPage extends GiftInfo{
	@Override
	public void parser(JSONObject json) throws JSONException {
		super.parser(json);
		try {
			mCount = json.getInt("nums");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
