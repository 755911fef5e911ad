package com.um.ushow.httppacket;

import com.um.ushow.data.ChargeTypeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Charge types from "typeinfo".
 */
public class ChargeTypeListPacket extends BasePacket {

	ChargeTypeInfo[] types;

	@Override
	public void parser(JSONObject data) {
		try {

			JSONArray array = data.getJSONArray("typeinfo");
			int size = array.length();
			// The array is allocated before the loop, so a failure partway leaves trailing nulls.
			types = new ChargeTypeInfo[size];
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				ChargeTypeInfo type = new ChargeTypeInfo(item.getInt("chargetype"), getString(item, "name"), getString(item, "desc"),
						getString(item, "chargedes"), getString(item, "cardtype"));
				types[i] = type;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
