/*
 * Static helpers over the private NewFuncTip shared preferences. They hold the version seen by the
 * last check, the new-version tip flags, and the version and checksum of the last complete APK
 * download. Each setter uses commit, which writes to disk before returning.
 */
package com.um.ushow.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class UpgradePrefs {

	/**
	 * Returns null for a null context, which isMoreTip handles by returning false.
	 */
	public static SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = null;
		if (context != null) {
			prefs = context.getSharedPreferences("NewFuncTip", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	/**
	 * Stores the version and raises both tip flags only when it differs from the stored one, so
	 * seeing the same version on a later check leaves flags cleared by InstallClickListener
	 * untouched.
	 */
	public static void checkAndStoreVersion(Context context, String version) {
		String cur = getPrecheckedVersion(context);
		if (!cur.equals(version)) {
			UpgradePrefs.setPrecheckedVersion(context, version);
			UpgradePrefs.setMoreTip(context, true);
			UpgradePrefs.setVerUpdateFlag(context, true);
		}
	}

	public static void setMoreTip(Context context, boolean show) {
		SharedPreferences.Editor prefsEd = getPrefs(context).edit();
		prefsEd.putBoolean("key_more", show);
		prefsEd.commit();
	}

	public static void setPrecheckedVersion(Context context, String version) {
		SharedPreferences.Editor prefsEd = getPrefs(context).edit();
		prefsEd.putString("key_prechecked_updatever", version);
		prefsEd.commit();
	}

	public static void setVerUpdateFlag(Context context, boolean newVersion) {
		SharedPreferences.Editor prefsEd = getPrefs(context).edit();
		prefsEd.putBoolean("key_verupdate", newVersion);
		prefsEd.commit();
	}

	public static boolean isMoreTip(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean isfirst = false;
		if (prefs != null) {
			isfirst = prefs.getBoolean("key_more", false);
		}
		return isfirst;
	}

	/**
	 * An empty string means no complete download; UpdateCheckTask and InstallClickListener compare
	 * this value with the server version.
	 */
	public static void setLastDownloadVersion(Context context, String version) {
		SharedPreferences.Editor prefsEd = getPrefs(context).edit();
		prefsEd.putString("key_lastdownloadver", version);
		prefsEd.commit();
	}

	public static boolean isVerUpdate(Context context) {
		return getPrefs(context).getBoolean("key_verupdate", false);
	}

	public static String getPrecheckedVersion(Context context) {
		return getPrefs(context).getString("key_prechecked_updatever", "");
	}

	public static void setLastDownloadMd5(Context context, String md5) {
		SharedPreferences.Editor prefsEd = getPrefs(context).edit();
		prefsEd.putString("key_lastdownloadver_file_md5", md5);
		prefsEd.commit();
	}

	/**
	 * Defaults to empty, so a fresh install matches no non-empty version.
	 */
	public static String getLastDownloadVersion(Context context) {
		return getPrefs(context).getString("key_lastdownloadver", "");
	}

}
