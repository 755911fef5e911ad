/*
 * Reads logintimes into mInt, then builds one TaskInfo per taskinfo element from id, name, amount,
 * parent id, desc and two flags.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.TaskInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListPacket extends BasePacket {

	TaskInfo[] tasks;

	@Override
	public void parser(JSONObject data) {
		try {
			mInt = data.getInt("logintimes");

			JSONArray array = data.getJSONArray("taskinfo");
			int size = array.length();
			tasks = new TaskInfo[size];
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				// achieve and got become true only for the value 1; any other number means false.
				TaskInfo task = new TaskInfo(item.getInt("id"), getString(item, "name"), item.getInt("amount"),
						item.getInt("achieve") == 1, item.getInt("got") == 1, item.getInt("parentid"),
						getString(item, "desc"));
				tasks[i] = task;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
