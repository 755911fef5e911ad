package com.um.ushow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS for SystemDialogWatcher: reason "homekey" is a Home press,
 * "recentapps" a long Home press.
 */
class SystemDialogReceiver extends BroadcastReceiver {
	final SystemDialogWatcher watcher;

	SystemDialogReceiver(SystemDialogWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra("reason");
		// Broadcasts without a reason, or arriving before a listener is set, are ignored. Reasons
		// other than the two below do nothing.
		if (reason == null || watcher.listener == null) {
			return;
		}
		if (reason.equals("homekey")) {
			watcher.listener.onDialogClosed();
		} else if (reason.equals("recentapps")) {
			watcher.listener.onDialogReset();
		}
	}
}
