/*
 * Parses a gift notification from one JSON object into a gift, a sender built from a few keys and
 * a count; the getters fall back to 0 or an empty string while no sender exists.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

// 礼物通知
public class GiftNotify extends BasePacket {

	private GiftInfo gift;
	private UserInfo user;
	private int count;

	/**
	 * Returns the anchor grade, which parser takes from the "level" key.
	 */
	public int getUserLevel() {
		return user == null ? 0 : user.getAnchorGrade();
	}

	public GiftInfo getGift() {
		return gift;
	}

    public long getUserId() {
        return user == null ? 0 : user.getUid();
    }

	public String getNickname() {
		return user == null ? "" : user.getNickname();
	}

	public int getCount() {
		return count;
	}
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		gift = new GiftInfo();
		gift.parser(json);
		
		user = new UserInfo();
        // The reads run in order under one catch, so a missing key stops the rest, and count, read
        // last, keeps its prior value, which is 0 on a fresh object.
        try {
            user.setUid(json.getLong("uid"));
            user.setNickname(getString(json, "nickname"));
            user.setAnchorGrade(json.getInt("level"));
            user.setRichGrade(getInteger(json, "newrich"));
            count = json.getInt("presentnum");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public String toString() {
        // Needs parser to have run first, since user and gift are dereferenced here.
        return String.format("user %s, gift %s, count %d", user.toString(),
                gift.toString(), count);
	}
	
	
}
