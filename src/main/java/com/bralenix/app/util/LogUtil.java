/*
 * Static helpers that read the platform SDK level, log non-empty messages to Logcat at error or
 * verbose level, and check whether a string holds only ASCII letters and digits.
 */
package com.bralenix.app.util;

import android.os.Build;
import android.util.Log;

public class LogUtil {

	public static int getSdkVersion() {
		int ret = 0;
		try {
			// Build.VERSION.SDK is a string, so a value that does not parse leaves the result at
			// 0.
			ret = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	public static final void logError(String apName, String value) {
		// Null or empty messages are dropped before anything is logged.
		if (value == null || value.length() <= 0) {
			return;
		}
		String logValue = "error:" + value + "\r\n";
		String filePath = "/mnt/sdcard/mytestlog.txt";
		writeLog(filePath, logValue);
		Log.e(apName, value);
	}
	
	public static final void logVerbose(String apName, String value) {
		if (value == null || value.length() <= 0) {
			return;
		}
		String logValue = "V-error:" + value + "\r\n";
		String filePath = "/mnt/sdcard/mytestlog.txt";
		writeLog(filePath, logValue);
		Log.v(apName, value);
	}
	
	// intentionally does nothing
	public static void writeLog(String filePath, String logValue) {
	}
	
	/**
	 * Returns false for null and true for the empty string, because the loop never runs. Any
	 * character outside 0-9, a-z and A-Z fails, so "abc1" passes and "ab-1" or an accented letter
	 * does not.
	 */
	public static boolean isAlphanumeric(String str) {
		if (str == null)
			return false;
		int strLen = str.length();
		for (int i = 0; i < strLen; i++) {
			if (!((str.charAt(i) >= '0' && str.charAt(i) <= '9')
					|| (str.charAt(i) >= 'a' && str.charAt(i) <= 'z') || (str
					.charAt(i) >= 'A' && str.charAt(i) <= 'Z')))
				return false;
		}
		return true;
	}
}
