/*
 * Dismiss listener for a chat dialog that holds the owning chat room activity; its dismiss
 * callback takes no action.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

/**
 * 聊天dialog退出
 * 
 */
class ChatDialogDismissListener implements DialogInterface.OnDismissListener {

	public void onDismiss(DialogInterface dialog) {
	}

	final ChatRoomActivity activity;

	ChatDialogDismissListener(ChatRoomActivity chatroommainactivity) {
		activity = chatroommainactivity;
	}

}
