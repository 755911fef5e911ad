/*
 * Reads an amount into mInt from the key findKey returns for leftcoins, balance or talons, then a
 * VIP type and a rich level, each taken from one of two alternative keys.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPacket extends BasePacket {
	
	int richLevel;
	int vipType;

	@Override
	public void parser(JSONObject info) {
		try {
			String key = findKey(info, "leftcoins", "balance", "talons");
			if (key != null) {
				mInt = info.getInt(key);
			}
			
			//非正常为0
			if (info.has("viptype")) {
				vipType = info.getInt("viptype");
			} else if (info.has("cars")) {
				vipType = info.getInt("cars");
			}
			
			// newrich is preferred; otherwise richlevel is read through getInteger.
			if (info.has("newrich")) {
				richLevel = getInteger(info, "newrich");
			} else {
				richLevel = getInteger(info, "richlevel");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
