/*
 * Keeps one UserInfo in memory. It is loaded lazily from the "user" JSON string and written back
 * by saveUser. Each profile setter takes the same path: getUserInfo, change the object, then
 * saveUser. So each setter does nothing while no user is stored. Account strings and prompt flags
 * go straight through the preferences with commit, so each write reaches disk before the setter
 * returns.
 */
package com.um.ushow;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.ushow.data.UserInfo;

import org.json.JSONObject;

/**
 * Lasting session values (saved account, current user) and prompt flags, in one
 * SharedPreferences file. The current user is kept as the JSON keys UserInfo(JSONObject) reads.
 */
public class PromptPrefs {
	/**
	 * Null until getUserInfo has parsed the stored JSON or setCurrentUser has set it. A failed
	 * parse leaves it null, so the next getUserInfo call tries again.
	 */
	private UserInfo currentUser;
	private final SharedPreferences prefs;
	/** 1: without a saved account the hall opens without logging in; else a visitor login is made. */
	public int loginMode;

	public PromptPrefs(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("prompt_prefs", 0);
		// Read once here; this class never writes login_mode, so a change to the field lasts only
		// as long as this object.
		loginMode = prefs.getInt("login_mode", 0);
	}

	/** The current user (the same object until another is set), or null. */
	public UserInfo getUserInfo() {
		if (currentUser == null) {
			String json = prefs.getString("user", null);
			if (json != null) {
				try {
					currentUser = new UserInfo(new JSONObject(json));
					// The default flag lives under its own key, so it is applied after parsing; a
					// missing key gives false.
					currentUser.setDefault(prefs.getBoolean("user_default", false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return currentUser;
	}

	public void setCurrentUser(UserInfo user) {
		// Assigned before saveUser, so its uid check compares the user with itself and the write
		// always goes through.
		currentUser = user;
		saveUser(user);
	}

	/** Stores the user unless another one is current (only the current user is kept). */
	public void saveUser(UserInfo user) {
		UserInfo current = getUserInfo();
		// A null user is ignored. With no current user any user is stored; otherwise only one with
		// the current uid is, e.g. current uid 5 and user uid 7 returns without writing.
		if (user == null || current != null && current.getUid() != user.getUid()) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// These keys match what UserInfo(JSONObject) reads; the online state is saved as
			// status 1 or 0.
			json.put("uid", user.getUid()).put("status", user.isOnline() ? 1 : 0);
			json.put("username", user.getUsername()).put("nickname", user.getNickname());
			json.put("head", user.getHeadUrl()).put("sex", user.getSex()).put("age", user.getAge());
			json.put("balance", user.getBalance()).put("phone", user.getPhone());
			json.put("address", user.getAddress()).put("fansnum", user.getFansNum());
			json.put("viptype", user.getVipType()).put("anchorgrade", user.getAnchorGrade());
			json.put("richgrade", user.getRichGrade()).put("timestamp", user.timestamp);
			json.put("secpwd", user.getSecurityPassword()).put("issetting", user.getSettingFlag());
			json.put("isbind", user.getBindFlag());
			// One commit writes the JSON and the default flag together.
			prefs.edit().putString("user", json.toString()).putBoolean("user_default", user.isDefault()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Forgets the current user and the saved account. */
	public void clearUser() {
		// Dropping the cache as well as the keys makes the next getUserInfo find nothing and
		// return null.
		currentUser = null;
		prefs.edit().remove("user").remove("user_default").remove("login_name").remove("password")
				.remove("session_key").remove("third_param").remove("uid").commit();
	}

	public void setNickname(String nickname) {
		UserInfo user = getUserInfo();
		if (user != null) {
			user.setNickname(nickname);
			saveUser(user);
		}
	}

	public void setSex(int sex) {
		UserInfo user = getUserInfo();
		if (user != null) {
			user.setSex(sex);
			saveUser(user);
		}
	}

	public void setAddress(String address) {
		UserInfo user = getUserInfo();
		if (user != null) {
			user.setAddress(address);
			saveUser(user);
		}
	}

	public void setHeadUrl(String headUrl) {
		UserInfo user = getUserInfo();
		if (user != null) {
			user.setHeadUrl(headUrl);
			saveUser(user);
		}
	}

	public String getLoginName() {
		return prefs.getString("login_name", "");
	}

	public void setLoginName(String loginName) {
		prefs.edit().putString("login_name", loginName).commit();
	}

	public String getPassword() {
		return prefs.getString("password", "");
	}

	public void setPassword(String password) {
		prefs.edit().putString("password", password).commit();
	}

	public String getSessionKey() {
		return prefs.getString("session_key", "");
	}

	public void setSessionKey(String sessionKey) {
		prefs.edit().putString("session_key", sessionKey).commit();
	}

	public void setThirdParam(String thirdParam) {
		prefs.edit().putString("third_param", thirdParam).commit();
	}

	public void setUid(long uid) {
		prefs.edit().putLong("uid", uid).commit();
	}

	public void setScoreNoPrompt(boolean noPrompt) {
		prefs.edit().putBoolean("score_no_prompt", noPrompt).commit();
	}

	public void markUserNotified(long uid) {
		// One flag per uid, e.g. key notified_42 for uid 42; clearUser does not remove these flags
		// or score_no_prompt.
		prefs.edit().putBoolean("notified_" + uid, true).commit();
	}

	public boolean isScoreNoPrompt() {
		return prefs.getBoolean("score_no_prompt", false);
	}

	public boolean isUserNotified(long uid) {
		return prefs.getBoolean("notified_" + uid, false);
	}
}
