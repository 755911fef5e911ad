/*
 * Reads score via optDouble, so a missing value gives Float.NaN.
 */
package com.um.ushow.httppacket;

import org.json.JSONObject;

public class ScorePacket extends BasePacket {

	public float score;
	
	@Override
	public void parser(JSONObject data) {
		score = (float) data.optDouble("score");
	}

}
