/*
 * Schedules and cancels a repeating alarm that starts a service. Both calls build the
 * PendingIntent the same way (same service class, action and request code 0), so the intent built
 * in stopPollingService matches the registered one and cancel finds it.
 */
package com.um.ushow.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** Starts a service every interval (ms) with an AlarmManager alarm, and stops it again. */
public class PollingUtil {

	private static PendingIntent pending(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of creating a
		// second one.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void startPollingService(Context context, int intervalMs, Class<?> cls, String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME alarms do not wake the device, and the first start is due immediately.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intervalMs,
				pending(context, cls, action));
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pending(context, cls, action));
	}
}
