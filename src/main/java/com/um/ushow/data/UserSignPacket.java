/*
 * Parses a user's signature note, uid and nickname from JSON into public fields; the UserInfo
 * given to the constructor is stored, but parser does not touch it.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONObject;

public class UserSignPacket extends BasePacket {
	final UserInfo info;
	public String signNote;
	public String nickname;
    public long uid;
	public UserSignPacket(UserInfo info) {
		this.info = info;
	}
	
	@Override
	public void parser(JSONObject json) {
        try {
            signNote = getString(json, "signnote");
            uid = getLong(json, "uid");
            nickname = getString(json, "nickname");
        } catch (Exception e) {
        }
	}

}
