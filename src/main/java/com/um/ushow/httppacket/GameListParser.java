/*
 * Builds a list of GameInfo objects from the gamelist array, and each object parses its own
 * element. games stays null when the key is missing or the array is empty. A malformed element
 * throws JSONException to the caller.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListParser extends BasePacket {
	public ArrayList games;

	@Override
	public void parser(JSONObject json) throws JSONException {
		if (json.has("gamelist")) {
			JSONArray array = json.getJSONArray("gamelist");
			if (array != null && array.length() > 0) {
				games = new ArrayList();
				int cnt = array.length();
				for (int i = 0; i < cnt; i++) {
					GameInfo game = new GameInfo();
					game.parser(array.getJSONObject(i));
					games.add(game);
				}
			}
		}
	}
}
