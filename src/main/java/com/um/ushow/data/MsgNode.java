/*
 * Base for message nodes: parse reads from JSON, toJson writes into a caller's object, and
 * Parcelable moves nodes between components.
 */
package com.um.ushow.data;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MsgNode implements Parcelable {
	public abstract void parse(JSONObject obj) throws JSONException;

	public abstract void toJson(JSONObject obj) throws JSONException;
}
