package com.um.ushow.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's switches, kept in the SharedPreferences "user_settings": the up-mic and mobile
 * network tips, the family chat tip, speech mode without wifi, auto update on wifi, and the
 * music list flag of MusicManager.
 */
public class UserSettings {
	private final SharedPreferences prefs;

	public UserSettings(Context context) {
		prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
	}

	private void put(String key, boolean value) {
		// commit() writes to disk before it returns, blocking the calling thread until then.
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean shouldShowUpMicTips() {
		// On until disabled; no method here turns the up-mic or mobile tips back on.
		return prefs.getBoolean("upmic_tips", true);
	}

	public void disableUpMicTips() {
		put("upmic_tips", false);
	}

	public boolean isGprsTipEnabled() {
		return prefs.getBoolean("gprs_tip", true);
	}

	public void disableGprsTip() {
		put("gprs_tip", false);
	}

	public boolean isFamilyChatTipEnabled() {
		return prefs.getBoolean("family_chat_tip", true);
	}

	public void setFamilyChatTipEnabled(boolean enabled) {
		put("family_chat_tip", enabled);
	}

	public boolean isNoWifiSpeechMode() {
		// Off by default; the wifi auto update is on by default.
		return prefs.getBoolean("nowifi_speech", false);
	}

	public void setNoWifiSpeechMode(boolean on) {
		put("nowifi_speech", on);
	}

	public boolean isWifiAutoUpdate() {
		return prefs.getBoolean("wifi_auto_update", true);
	}

	public void setWifiAutoUpdate(boolean on) {
		put("wifi_auto_update", on);
	}

	/** MusicManager's flag: set after a download is saved, cleared when the songs are scanned again. */
	public void setPlayerMuted(boolean muted) {
		put("music_flag", muted);
	}

	public boolean isMusicActive() {
		return prefs.getBoolean("music_flag", false);
	}
}
