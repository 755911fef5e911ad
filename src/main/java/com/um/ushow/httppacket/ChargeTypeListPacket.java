/*
 * Reads the typeinfo array into a CardOption array with one entry per element, taking chargetype
 * as a strict int and the four text fields through getString.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CardOption;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeTypeListPacket extends BasePacket {

	CardOption[] types;

	@Override
	public void parser(JSONObject data) {
		try {

			JSONArray array = data.getJSONArray("typeinfo");
			int size = array.length();
			// The array is sized before the loop, so an element that fails leaves later slots null
			// once the exception is caught and printed.
			types = new CardOption[size];
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				CardOption type = new CardOption(item.getInt("chargetype"), getString(item, "name"), getString(item, "desc"),
						getString(item, "chargedes"), getString(item, "cardtype"));
				types[i] = type;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
