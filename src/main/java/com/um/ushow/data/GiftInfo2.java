/*
 * Parses one gift entry from JSON into public fields, using the getInteger and getString helpers
 * inherited from BasePacket.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.httppacket.BasePacket;

public class GiftInfo2 extends BasePacket {
	public int giftId;
	public int presentId;
	public String presentName;
	public String presentImg;
	public int presentNum;
	public int sell;

	@Override
	public void parser(JSONObject o) throws JSONException {
		// A null object is ignored, so every field keeps its previous value, which is 0 or null on
		// a fresh instance.
		if(o!=null)
		{
			giftId = getInteger(o, "id");
			presentId = getInteger(o, "presentid");
			presentName = getString(o, "prename");
			presentImg = getString(o, "preimg");
			presentNum = getInteger(o, "prenum");
			sell = getInteger(o, "sell");
		}
	}

}
