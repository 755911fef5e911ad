package com.um.sdk;

import android.content.Context;

/**
 * Build values of the app that go into the common request parameters (UMCommonNetworkParams):
 * channel, application id, version, build date, terminal and service type, and the id of the
 * user the parameters are made for.
 */
public class AppInfoConstant {
	public static final String CHANNEL_NO = "0";
	public static final String APP_APPID = "1001";
	public static final String APP_VER = "1.0.0";
	public static final String APP_COMPILE_DATE = "20150101";
	/** Terminal type: Android phone. */
	public static final int TERM_TYPE = 1;
	public static final int SERVICE_TYPE = 1;

	/** The uid of the saved account (PromptPrefs' "uid"), or "" when there is none. */
	public static String getUserId(Context context) {
		// Reads the prefs file and key the account is saved under; 0 means none is saved.
		long uid = context.getSharedPreferences("prompt_prefs", 0).getLong("uid", 0);
		return uid == 0 ? "" : String.valueOf(uid);
	}
}
