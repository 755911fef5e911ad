/*
 * Turns a family list response into a Family array plus, when present, the caller's own family.
 * Each array entry is parsed by one reused FamilyParser, and its family field is copied right
 * after each call. A JSON error stops parsing and is only printed, so entries before the failure
 * stay set and the rest stay null.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Family;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyListParser extends BasePacket {
	Family[] families;
	MyFamilyInfo myFamily;

	@Override
	public void parser(JSONObject json) {
		try {
			String key = findKey(json, "allfamily", "rankinfo");
			JSONArray array = json.getJSONArray(key);
			int len = array.length();
			families = new Family[len];
			// One parser serves every entry. This works because FamilyParser.parser creates a
			// fresh Family on each call, so each slot gets a separate object.
			FamilyParser parser = new FamilyParser();
			for (int i = 0; i < len; i++) {
				parser.parser(array.getJSONObject(i));
				families[i] = parser.family;
			}
			if (json.has("myfamily")) {
				array = json.getJSONArray("myfamily");
				if (array.length() > 0) {
					// A new FamilyParser is used so that signStatus starts at -1 again instead of
					// keeping the last list entry's value.
					parser = new FamilyParser();
					parser.parser(array.getJSONObject(0));
					myFamily = new MyFamilyInfo();
					myFamily.familyType = parser.mInt;
					// Only signStatus 1 counts as signed, so the default -1 (no sign key found)
					// gives false.
					myFamily.signed = parser.signStatus == 1 ? true : false;
					myFamily.family = parser.family;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
