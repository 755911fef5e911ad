/*
 * Keeps a process-wide list of mentioned users, most recent first, and stores up to ten of them in
 * SharedPreferences named per logged-in uid. addRecent moves an existing user to the front or
 * inserts a new one there. saveCache writes the front of the list. loadCache rebuilds the static
 * list from preferences, which replaces any in-memory additions that were not saved.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;

import java.util.ArrayList;

public class MentionManager {
	public static ArrayList cachedUsers = null;

	/**
	 * Using one preferences file per uid keeps each account's recent list separate.
	 */
	private static String cacheKey() {
		return "latest_relation_db" + UShowApp.getInstance().getUid();
	}

	public static void saveCache(Context act) {
		SharedPreferences prefs = act.getSharedPreferences(cacheKey(), 0);
		SharedPreferences.Editor edit = prefs.edit();
		// Clearing first removes old entries, so a shorter or empty list never leaves stale
		// indexed keys behind.
		edit.clear();
		if (cachedUsers != null && cachedUsers.size() > 0) {
			final int maxcount = Math.min(cachedUsers.size(), 10);
			edit.putInt("cellcount", maxcount);
			for (int i = 0; i < maxcount; i++) {
				UserInfo u = (UserInfo) cachedUsers.get(i);
				if (u != null) {
					edit.putLong("userid" + i, u.getUid());
					edit.putString("nickname" + i, u.getNickname());
					edit.putString("username" + i, u.getUsername());
					edit.putInt("gender" + i, u.getSex());
					edit.putString("headurl" + i, u.getHeadUrl());
				}
			}
			edit.commit();
		} else {
			edit.commit();
		}
	}

	public static void addRecent(UserInfo u) {
		if (u != null) {
			if (cachedUsers == null) {
				cachedUsers = new ArrayList(0);
			}
			// An existing entry with the same uid is removed so the user appears only once; the
			// break stops iteration right after the removal, which the for-each iterator requires.
			for (UserInfo user : (ArrayList<UserInfo>) cachedUsers) {
				if (user.getUid() == u.getUid()) {
					cachedUsers.remove(user);
					break;
				}
			}
			cachedUsers.add(0, u);
		}
	}

	public static ArrayList loadCache(Context act) {
		if (cachedUsers == null) {
			cachedUsers = new ArrayList(0);
		} else {
			cachedUsers.clear();
		}
		SharedPreferences prefs = act.getSharedPreferences(cacheKey(), 0);
		// Entries are stored under indexes 0 to cellcount-1; if no count was saved, the static
		// list is left empty and null is returned.
		int cellcount = prefs.getInt("cellcount", 0);
		if (cellcount > 0) {
			for (int i = 0; i < cellcount; i++) {
				Long id = prefs.getLong("userid" + i, 0);
				String nickname = prefs.getString("nickname" + i, "");
				String username = prefs.getString("username" + i, "");
				String headurl = prefs.getString("headurl" + i, "");
				int gender = prefs.getInt("gender" + i, 0);
				UserInfo u = new UserInfo();
				u.setUid(id);
				u.setNickname(nickname);
				u.setUsername(username);
				u.setHeadUrl(headurl);
				u.setSex(gender);
				cachedUsers.add(u);
			}
		}else
			return null;
		return cachedUsers;
	}
}
