package com.um.ushow.httppacket;

import com.um.ushow.data.UserInfo;
import com.um.ushow.message.MessageItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages of the old message centre: "msginfo" [{id, uid, nickname, headpic, content, time (s),
 * official}], the server time "servertime" (s) and the unread count "unread" (into mInt).
 */
public class MessageListPacket extends BasePacket {
	public MessageItem[] messages;
	public long serverTime;

	@Override
	public void parser(JSONObject data) {
		try {
			mInt = getInteger(data, "unread");
			serverTime = getLong(data, "servertime") * 1000L;
			JSONArray array = data.optJSONArray("msginfo");
			if (array == null) {
				return;
			}
			messages = new MessageItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				UserInfo sender = new UserInfo();
				sender.setUid(getLong(item, "uid"));
				sender.setNickname(getString(item, "nickname"));
				sender.setHeadUrl(getString(item, "headpic"));
				messages[i] = new MessageItem(getLong(item, "id"), sender, getString(item, "content"),
						getLong(item, "time") * 1000L, getInteger(item, "official") == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
