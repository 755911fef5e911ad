package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SMS invite: the phone invited, its invite code, the contact name shown and its status
 * (3: the reward was taken).
 */
public class InviteEntry {
	private int id;
	private String phone;
	private String name;
	private String inviteCode;
	private int status;

	/**
	 * Reads the five keys through BasePacket's helpers. Only name and status can change
	 * afterwards.
	 */
	public InviteEntry(JSONObject json) throws JSONException {
		id = BasePacket.getInteger(json, "id");
		phone = BasePacket.getString(json, "phone");
		name = BasePacket.getString(json, "name");
		inviteCode = BasePacket.getString(json, "invitecode");
		status = BasePacket.getInteger(json, "status");
	}

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 3 means the reward was taken.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
