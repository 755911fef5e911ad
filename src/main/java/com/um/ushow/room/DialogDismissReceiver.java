/*
 * A broadcast receiver that, on any intent, dismisses the activity's disconnect dialog if one is
 * set, clears that field, then exits the room.
 */
package com.um.ushow.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialogDismissReceiver extends BroadcastReceiver {
	final ChatRoomActivity activity;
	DialogDismissReceiver(ChatRoomActivity container){
		activity = container;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.disconnectDialog != null)	{
			activity.disconnectDialog.dismiss();
		}
		activity.disconnectDialog = null;
		activity.exitRoom();
	}
}
