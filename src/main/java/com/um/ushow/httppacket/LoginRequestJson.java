package com.um.ushow.httppacket;

import android.content.Context;

import com.um.ushow.api.RequestJson;

import org.json.JSONException;

/**
 * The body of a login: the common parameters with the login name and password.
 */
public class LoginRequestJson extends RequestJson {

	public LoginRequestJson(Context context, String username, String password) {
		super(context);
		try {
			put("username", username);
			put("userpwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
