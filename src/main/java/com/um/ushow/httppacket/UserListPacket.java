/*
 * Builds a UserInfo array from either userinfo or rankinfo, preferring userinfo when both exist,
 * and stores datacount in mInt when present. Each element must have uid; most other fields are
 * copied only when their keys exist.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListPacket extends BasePacket {

	public UserInfo[] users;

	@Override
	public void parser(JSONObject data) {
		try {
			JSONArray array = null;
			if (data.has("userinfo")) {
				array = data.getJSONArray("userinfo");
			} else if (data.has("rankinfo")) {
				array = data.getJSONArray("rankinfo");
			}

			if (data.has("datacount")) {
				mInt = data.getInt("datacount");
			}
			// datacount is read before this exit, so a reply that has only a count still sets mInt
			// while users stays unchanged.
			if (array == null) {
				return;
			}
			int size = array.length();
			users = new UserInfo[size];
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				UserInfo user = new UserInfo();
				user.setUid(item.getInt("uid"));
				user.setNickname(getString(item, "nickname"));
				if (item.has("headpic")) {
					user.setHeadUrl(getString(item, "headpic"));
				}
				// When both headpic and imageurl exist, imageurl wins because it is set last.
				if (item.has("imageurl")) {
					user.setHeadUrl(getString(item, "imageurl"));
				}
				
				if (item.has("anchorlevel")) {
					user.setAnchorGrade(item.getInt("anchorlevel"));
				}
				
				// newrich takes priority over magnate for the rich grade.
				if (item.has("newrich")) {
					user.setRichGrade(item.getInt("newrich"));
				} else if (item.has("magnate")){
					user.setRichGrade(item.getInt("magnate"));
				}
				
				if (item.has("roomcost")) {
					user.setRoomCost(item.getInt("roomcost"));
				}
				
				if (item.has("sex")) {
					user.setSex(item.getInt("sex"));
				}
				
				if (item.has("islive")) {
					user.setLiveState(item.getInt("islive"));
				}
				if (item.has("badge")) {
					user.setRemark(getString(data, "badge"));
				}
				if (item.has("talon")) {
					user.setPosition(item.getInt("talon"));
				}
				if (item.has("island")) {
					user.setAuthState(item.getInt("island"));
				}
				// These three setters run for every element whether or not their keys exist.
				user.setRank(getInteger(item, "usertype"));
				user.setRemark(getString(item, "badge"));
				user.setAttentionState(getInteger(item, "hasatt"));
				users[i] = user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
