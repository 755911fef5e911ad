/*
 * Turns the infos array into EmoticonInfo entries from each element's id, mark and url, all read
 * with strict getters.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.EmoticonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoListPacket extends BasePacket {

	public EmoticonInfo[] infos;
	
	@Override
	public void parser(JSONObject data) {
		try {
			JSONArray array = data.getJSONArray("infos");
			int size = array.length();
			// The array is sized first, so an element missing a key leaves it partly filled, with
			// null slots after the exception is printed.
			infos = new EmoticonInfo[size];
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				EmoticonInfo info = new EmoticonInfo(item.getInt("id"), item.getString("mark"), item.getString("url"));
				infos[i] = info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

}
