/*
 * Reads a single songid value from the reply; JSON errors propagate to the caller.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class SongIdPacket extends BasePacket {

	public long songId;
	
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		songId = getLong(data, "songid");
	}

}
