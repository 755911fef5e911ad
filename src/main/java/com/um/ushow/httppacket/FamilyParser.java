/*
 * Copies one family JSON object into a new Family and records two side values: the inherited mInt,
 * taken from familytype, and signStatus. Several fields accept alternative key names through
 * findKey. Any exception is caught and printed, so a failure part-way leaves the Family filled
 * only up to that field.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Family;

import org.json.JSONObject;

public class FamilyParser extends BasePacket {
	Family family;
	
	/**
	 * -1 means no sign key was seen. It is overwritten only when signstatus or issign exists and
	 * is not reset per call, so a reused parser keeps the previous entry's value.
	 */
	int signStatus = -1;

	@Override
	public void parser(JSONObject json) {
		try {
			// A new Family on each call lets callers keep the previous result while reusing this
			// parser.
			family = new Family();
			String keys = findKey(json, "familyname", "name");
			family.setName(getString(json, keys));

			keys = findKey(json, "familypic", "poster");
			family.setPosterUrl(getString(json, keys));

			family.setAnnouncement(getString(json, "title"));
			family.setLeaderName(getString(json, "leader"));

			keys = findKey(json, "nums", "familynum", "users");
			family.setMemberCount(getInteger(json, keys));

			keys = findKey(json, "badge", "signurl", "icon");
			family.setBadgeUrl(getString(json, keys));

			keys = findKey(json, "familyid", "fid");
			family.setTimestamp(getLong(json, keys));
			family.setIconUrl(getString(json, "background"));
			
			keys = findKey(json, "status", "familystatus");
			// setType is called only when one of the status keys was found.
			if (keys != null) {
				family.setType(getInteger(json, keys));
			}
			
			if (json.has("familytype")) {
				// familytype goes into both familyId and mInt. FamilyListParser reads mInt as the
				// caller's family type.
				family.familyId = getInteger(json, "familytype");
				mInt = getInteger(json, "familytype");
			}
			keys = findKey(json, "signstatus", "issign");
			if (keys != null) {
				signStatus = getInteger(json, keys);
			}

			family.setLevel(BasePacket.getInteger(json, "signprice"));
			family.setState(BasePacket.getInteger(json, "pubvisit"));// 访问状况
			family.setGrade(BasePacket.getInteger(json, "signed"));
			family.setIntro(BasePacket.getString(json, "score"));
			family.setOrder(BasePacket.getInteger(json, "rank"));
			family.setTag(BasePacket.getString(json, "yesscore"));
			family.setMyRole(getInteger(json, "livestatus"));
			family.setJoinTime(getLong(json, "roomid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
