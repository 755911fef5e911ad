package com.um.ushow.util;

import android.app.Activity;
import android.content.Context;

import com.um.ushow.main.UShow;

/** Leaving a screen that a notification opened: the app's main screen comes up when it isn't running. */
public class ToastUtil {

	/**
	 * Starts the main screen with 0 only when UShow.instance is null; otherwise does nothing.
	 */
	public static void handleExit(Context context, Activity activity) {
		if (UShow.instance == null) {
			UShow.start(context, 0);
		}
	}
}
