/*
 * Assembles a room-info reply from optional main, sing, user and topic objects, each parsed by its
 * own section class that keeps this packet as owner, plus an optional isfriend value.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoPacket2 extends BasePacket {

	public int isFriend;
	public SingInfo singInfo;
	public TopicInfo topicInfo;
	public UserBrief userInfo;
	public MainInfo mainInfo;
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		JSONObject main = data.optJSONObject("main");
		// Each section is created only when its object is present, so absent sections stay null; a
		// parse error in one section propagates and skips the sections after it.
		if (main != null) {
			mainInfo = new MainInfo(this);
			mainInfo.parser(main);
		}
		JSONObject sing = data.optJSONObject("sing");
		if (sing != null) {
			singInfo = new SingInfo(this);
			singInfo.parser(sing);
		}
		JSONObject user = data.optJSONObject("user");
		if (user != null) {
			userInfo = new UserBrief(this);
			userInfo.parser(user);
		}
		JSONObject topic = data.optJSONObject("topic");
		if (topic != null) {
			topicInfo = new TopicInfo(this);
			topicInfo.parser(topic);
		}
		if (data.has("isfriend")) {
			isFriend = getInteger(data, "isfriend");
		}
	}

}
