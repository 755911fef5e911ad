package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the HTTP reply parsers: ResultRequest hands each the "data" object of the reply
 * envelope. The helpers give 0 or null for a missing key and throw for a value of the wrong type.
 */
public abstract class BasePacket {

	/** An int result a parser leaves for its caller (a count, an id ...). */
	public int mInt;

	/** A string result a parser leaves for its caller. */
	public String mString;

	public abstract void parser(JSONObject data) throws JSONException;

	public static int getInteger(JSONObject json, String key) throws JSONException {
		// has() is true for a JSON null as well, and getInt throws on it.
		return json.has(key) ? json.getInt(key) : 0;
	}

	public static long getLong(JSONObject json, String key) throws JSONException {
		// A missing key also gives 0, so 0 cannot be told apart from absent.
		return json.has(key) ? json.getLong(key) : 0;
	}

	public static String getString(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getString(key) : null;
	}

	/** Returns the first of the keys that the object has, or null. */
	public static String findKey(JSONObject json, String... keys) {
		// Tried in the given order, so the first listed key wins when several are present.
		for (String key : keys) {
			if (json.has(key)) {
				return key;
			}
		}
		return null;
	}
}
