package com.um.ushow.httppacket;

import com.um.ushow.data.IslandInfo;
import com.um.ushow.data.PropInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The treasure island game state (islandinfo.php): "tips", "helpurl", "power", the user's
 * props "propinfo", the islands "islandinfo", "bmscalecount", "phonebound", "gamestarted".
 */
public class IslandInfoParser extends BasePacket {

	public String[] tips;
	public String helpUrl;
	public int power;
	public PropInfo[] props;
	public IslandInfo[] islands;
	public int blackMarketScaleCount;
	public int phoneBound;
	public int gameStarted;

	@Override
	public void parser(JSONObject data) throws JSONException {
		JSONArray tipArray = data.optJSONArray("tips");
		if (tipArray != null) {
			tips = new String[tipArray.length()];
			for (int i = 0; i < tips.length; i++) {
				tips[i] = tipArray.optString(i);
			}
		}
		helpUrl = getString(data, "helpurl");
		power = getInteger(data, "power");
		blackMarketScaleCount = getInteger(data, "bmscalecount");
		phoneBound = getInteger(data, "phonebound");
		gameStarted = getInteger(data, "gamestarted");
		JSONArray array = data.optJSONArray("propinfo");
		if (array != null) {
			props = new PropInfo[array.length()];
			for (int i = 0; i < props.length; i++) {
				props[i] = new PropInfo();
				props[i].parser(array.getJSONObject(i));
			}
		}
		array = data.optJSONArray("islandinfo");
		if (array != null) {
			islands = new IslandInfo[array.length()];
			for (int i = 0; i < islands.length; i++) {
				islands[i] = new IslandInfo();
				islands[i].parser(array.getJSONObject(i));
			}
		}
	}
}
