package com.um.ushow.httppacket;

import com.um.ushow.data.InviteEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS invites (inviteinfo.php, sendinvite.php): "desc" (html), "apkurl", "smsmsg" and the invites
 * "entries".
 */
public class InviteInfo extends BasePacket {
	private String description;
	private String apkUrl;
	private String smsMessage;
	private InviteEntry[] entries;

	@Override
	public void parser(JSONObject data) throws JSONException {
		description = getString(data, "desc");
		apkUrl = getString(data, "apkurl");
		smsMessage = getString(data, "smsmsg");
		JSONArray array = data.optJSONArray("entries");
		if (array != null) {
			entries = new InviteEntry[array.length()];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = new InviteEntry(array.getJSONObject(i));
			}
		}
	}

	public String getDescription() {
		return description;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getSmsMessage() {
		return smsMessage;
	}

	public InviteEntry[] getEntries() {
		return entries;
	}
}
