/*
 * Reads roomid, presentid, curramount and the isluckywin flag from the reply, plus wininfo when it
 * is present.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyWinPacket extends BasePacket{
	
	public boolean isLuckyWin;
	public int roomId;
	public int presentId;
	public String winInfo;
	public int currAmount;
	
	public LuckyWinPacket() {

	}

	@Override
	public void parser(JSONObject data) {
		try {
			roomId = data.getInt("roomid");
			presentId = data.getInt("presentid");
			currAmount = data.getInt("curramount");
			// Only the value 1 counts as a win; a missing required key aborts the remaining reads,
			// and winInfo stays null when absent.
			isLuckyWin = data.getInt("isluckywin") == 1;
			if (data.has("wininfo")) {
				winInfo = getString(data, "wininfo");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
