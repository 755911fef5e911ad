/*
 * Parses a family ranking entry with its own keys, replacing FamilyParser's parsing entirely. It
 * also records balance, the status value in mInt, and a rich level.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Family;

import org.json.JSONException;
import org.json.JSONObject;

public class RankFamilyParser extends FamilyParser {
	int richLevel = 0;
	int balance = 0;

	@Override
	public void parser(JSONObject json) {
		family = new Family();
		try {
			family.setTimestamp(getLong(json, "familyid"));
			family.setName(getString(json, "name"));
			family.setIntro(getString(json, "score"));
			family.setOrder(getInteger(json, "rank"));
			balance = getInteger(json, "balance");
			mInt = getInteger(json, "status");

			// newrich takes priority, and richlevel is read only when newrich is absent.
			if (json.has("newrich")) {
				richLevel = BasePacket.getInteger(json, "newrich");// 贵族等级
			} else {
				richLevel = BasePacket.getInteger(json, "richlevel");// 贵族等级
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
