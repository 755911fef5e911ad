package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemParser extends BasePacket {
	public long id;

	public String name;

	public String poster;

	public String url;

	public float score;
	
	public String scoreTotal;
	
	/**
	 * The list parser that created this item, fixed at construction.
	 */
	final ItemListParser parent;

	public ItemParser(ItemListParser p) {
		super();
		parent = p;
	}

	@Override
	public void parser(JSONObject json) throws JSONException {
		id = getLong(json, "ssid");
		name = getString(json, "mname");
		poster = getString(json, "poster");
		url = getString(json, "url");
		// optDouble yields NaN when score is missing or not numeric, and the cast keeps it as
		// Float.NaN.
		score = (float)json.optDouble("score");
		if (json.has("scoretotal")) {
			scoreTotal = getString(json, "scoretotal");
		} else {
			// A missing scoretotal becomes the string "0" rather than null.
			scoreTotal = "0";
		}
	}
}
