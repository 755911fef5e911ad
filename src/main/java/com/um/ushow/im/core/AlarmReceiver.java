package com.um.ushow.im.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.um.ushow.UShowApp;

/**
 * Alarms of the chat connection: the heartbeat, sent again every interval while it runs, and a
 * single delayed reconnect.
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String ACTION_HEARTBEAT = "com.um.ushow.action.HEARTBEAT";
	private static final String ACTION_CONNECT = "com.um.ushow.action.CONNECT";

	public static void startHeartBeatAlarm(Context context, long interval) {
		setAlarm(context, ACTION_HEARTBEAT, interval);
	}

	public static void cancelHeartBeatAlarm(Context context) {
		cancelAlarm(context, ACTION_HEARTBEAT);
	}

	public static void startConnectAlarm(Context context, long delay) {
		setAlarm(context, ACTION_CONNECT, delay);
	}

	public static void cancelConnectAlarm(Context context) {
		cancelAlarm(context, ACTION_CONNECT);
	}

	private static PendingIntent pendingIntent(Context context, String action, long interval) {
		Intent intent = new Intent(context, AlarmReceiver.class).setAction(action).putExtra("interval", interval);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void setAlarm(Context context, String action, long delay) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
				pendingIntent(context, action, delay));
	}

	private static void cancelAlarm(Context context, String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent(context, action, 0));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UShowApp app = UShowApp.getInstance();
		if (app == null) {
			return;
		}
		if (ACTION_HEARTBEAT.equals(intent.getAction())) {
			startHeartBeatAlarm(context, intent.getLongExtra("interval", 210000L));
			app.getRoomClient().sendHeartBeat();
		} else if (ACTION_CONNECT.equals(intent.getAction())) {
			app.getRoomClient().reLogin(false);
		}
	}
}
