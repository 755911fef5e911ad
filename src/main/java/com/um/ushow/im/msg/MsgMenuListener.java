/*
 * Handles the long-press menu choice for one message kept from construction: choice 1 resends it
 * and choice 2 deletes it, both through the adapter's activity.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.um.ushow.data.RoomInfo;

class MsgMenuListener implements DialogInterface.OnClickListener {
	
	private final RoomInfo message;
	final ChatMsgAdapter adapter;
	
	MsgMenuListener(ChatMsgAdapter adapter,RoomInfo message) {
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			// A level 2 message with an empty getTag() is resent through uploadMessage; every
			// other message goes through addMessage.
			if (message.getLevel() == 2&&TextUtils.isEmpty(message.getTag())) {
				adapter.activity.uploadMessage(message);
			} else {
				adapter.activity.addMessage(message);
			}
		} else if (which == 2) {
			adapter.activity.deleteMessage(message);
		}
	}
	
}
