package com.um.ushow.secsing;

import android.os.Handler;
import android.os.Message;


/**
 * Codes 1, 2, 3 and 100 select the action. Code 100 arrives from SingDetailsTimerTask's timer
 * thread.
 */
class SingDetailsHandler extends Handler {
	final SingDetailsActivity activity;SingDetailsHandler(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			activity.onPlayPrepared(false);
			break;
		case 2:
			// Completed: start playing again; the player then reports the status change (3) or an error (1).
			if (activity.player != null) {
				activity.player.start(false);
			}
			break;
		case 3:
			activity.onPlayPrepared(true);
			break;
		case 100:
			activity.updateProgress();
			break;
		}
	}
}
