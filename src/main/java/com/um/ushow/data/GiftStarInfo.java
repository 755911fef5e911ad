package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gift star (stars.php "starinfo"): the gift's name and icon, the anchor's rank for it, the
 * count received and the gap to the one ranked above.
 */
public class GiftStarInfo extends BasePacket {
	public String name;
	public String iconUrl;
	public int rank;
	public int count;
	public int gap;

	@Override
	public void parser(JSONObject json) throws JSONException {
		// The keys must match the fields of stars.php's "starinfo"; the values are read through
		// BasePacket's helpers.
		name = getString(json, "name");
		iconUrl = getString(json, "icon");
		rank = getInteger(json, "rank");
		count = getInteger(json, "count");
		gap = getInteger(json, "gap");
	}
}
