/*
 * Reads a music entry's id, title, singer, url and type from the reply; JSON errors propagate.
 */
package com.um.ushow.httppacket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPacket extends BasePacket {

	public long id;
	public String music;
	public String singer;
	public String murl;
	/**
	 * The default "lyc" also covers a reply whose type comes back null or empty, because the check
	 * after the read restores it.
	 */
	public String type = "lyc";
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		id = getLong(data, "id");
		music = getString(data, "music");
		singer = getString(data, "singer");
		murl = getString(data, "murl");
		type = getString(data, "type");
		if (TextUtils.isEmpty(type)) {
			type = "lyc";
		}
	}

}
