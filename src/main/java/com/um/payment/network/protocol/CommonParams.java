/*
 * A JSONObject subclass that request builders fill with their own keys. The Context constructors
 * pre-seed it with the shared commparam string, and the uid form adds the user id as well.
 */
package com.um.payment.network.protocol;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams extends JSONObject {

	public CommonParams() {
		super();
	}

	public CommonParams(Context context) {
		super();
		// A JSONException is printed and swallowed, so the object is still returned, possibly
		// without commparam.
		try {
			put("commparam", UMCommonNetworkParams.getCommonUrlParams(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public CommonParams(Context context, long uid)
	{
		super();
		try {
			put("commparam", UMCommonNetworkParams.getCommonUrlParams(context));
			put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
