/*
 * Parses the supportusers array into UserInfoPacket objects in array order. The list stays null
 * when the array is missing or empty, so callers must check for null.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportUsersParser extends BasePacket {
	public ArrayList supportUsers;
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		JSONArray array = json.optJSONArray("supportusers");
		if (array != null) {
			int size = array.length();
			if (size > 0) {
				supportUsers = new ArrayList();
				for (int i = 0; i < size; i++) {
					UserInfoPacket user = new UserInfoPacket();
					user.parser(array.getJSONObject(i));
					supportUsers.add(user);
				}
			}
		}
	}
}
