/*
 * Reads two integers, proportion and curramount, from the reply; JSON errors propagate to the
 * caller.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class ProportionPacket extends BasePacket {

	public int proportion;
	public int currAmount;
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		proportion = getInteger(data, "proportion");
		currAmount = getInteger(data, "curramount");
	}

}
