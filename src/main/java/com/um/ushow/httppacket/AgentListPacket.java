/*
 * Turns the agentinfo array of a reply into a list of PayAgent entries, each built from one
 * element's id, uid and nickname.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.PayAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentListPacket extends BasePacket {

	public List agents;

	@Override
	public void parser(JSONObject data) {
		try {
			JSONArray array = data.getJSONArray("agentinfo");
			int size = array.length();
			// A new list is made on each parse; a missing agentinfo array throws before this line,
			// so agents keeps whatever it held before.
			agents = new ArrayList();
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				PayAgent agent = new PayAgent(getInteger(item, "id"), getLong(item, "uid"), getString(item, "nickname"));
				agents.add(agent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
