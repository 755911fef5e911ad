package com.um.ushow.httppacket;

import com.um.ushow.data.UserInfo;

import org.json.JSONObject;

/**
 * A reply that is a user object (login, register, visitor login, user info).
 */
public class BaseResultPacket extends BasePacket {

	protected UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void parser(JSONObject data) {
		// Replaces any user parsed before; the whole data object goes to UserInfo.
		userInfo = new UserInfo(data);
	}
}
