/*
 * Turns the imginfo array into Startlogo entries with id, image url, btime and etime, all read
 * with strict getters.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Startlogo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartLogoPacket extends BasePacket {

	Startlogo[] logos;

	@Override
	public void parser(JSONObject data) {
		try {
			JSONArray array = data.getJSONArray("imginfo");
			int size = array.length();
			// An empty array leaves logos untouched instead of making a zero-length array; a bad
			// element stops the loop with the array partly filled.
			if (size > 0) {
				logos = new Startlogo[size];
				for (int i = 0; i < size; i++) {
					JSONObject item = array.getJSONObject(i);
					Startlogo logo = new Startlogo(item.getInt("imgid"), item.getString("imgurl"),
							item.getLong("btime"), item.getLong("etime"));
					logos[i] = logo;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
