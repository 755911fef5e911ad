/*
 * Parses the infos array into UppmsInfo objects. Here infos is created whenever the key exists, so
 * an empty array gives an empty list instead of null.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UppmsListParser extends BasePacket {
	public ArrayList infos;

	@Override
	public void parser(JSONObject json) throws JSONException {
		if (json.has("infos")) {
			JSONArray array = json.getJSONArray("infos");
			int len = array.length();
			infos = new ArrayList();
			JSONObject j = null;
			UppmsInfo info = null;
			for (int i = 0; i < len; i++) {
				j = array.getJSONObject(i);
				info = new UppmsInfo();
				info.parser(j);
				infos.add(info);
			}
		}
	}
}
