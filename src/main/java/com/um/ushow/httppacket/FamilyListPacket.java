/*
 * Parses the alluser array of a reply into FamilyMember objects, each built directly from its JSON
 * element.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.FamilyMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyListPacket extends BasePacket{
	FamilyMember[] members;
	
	/**
	 * Throws instead of catching, so parser and any other caller decide how a bad element is
	 * handled; an empty array yields a zero-length result.
	 */
	public FamilyMember[] parseMembers(JSONArray array) throws JSONException{
		int size = array.length();
		FamilyMember[] members = new FamilyMember[size];
		for(int i=0;i<size;i++){
			members[i] = new FamilyMember(array.getJSONObject(i));
		}
		return members;
	}

	@Override
	public void parser(JSONObject info) {
		try {
			JSONArray array = info.getJSONArray("alluser");
			members = parseMembers(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
