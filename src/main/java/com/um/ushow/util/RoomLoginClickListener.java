/*
 * A dialog button handler that opens the chat room with the stored roomId through
 * ChatRoomActivity.start, using the context it was built with.
 */
package com.um.ushow.util;

import android.content.Context;
import android.content.DialogInterface;

import com.um.ushow.room.ChatRoomActivity;

/** "OK" on UShowHelper.joinRoom's prompt: leaves the current room for the other one. */
class RoomLoginClickListener implements DialogInterface.OnClickListener {
	private final int roomPassword;
	private final Context context;
	private final long roomId;

	RoomLoginClickListener(int roomPassword, Context context, long roomId) {
		this.roomPassword = roomPassword;
		this.context = context;
		this.roomId = roomId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is not checked, so any button this listener is attached to opens the
		// room.
		ChatRoomActivity.start(context, roomId);
	}
}
