/*
 * Dialog click listener that opens the message reminder settings screen from the family chat
 * activity, whichever button was pressed.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.settings.MsgRemindActivity;

class MsgRemindClickListener implements DialogInterface.OnClickListener {
	final ChatFamilyMsgActivity activity;
	
    MsgRemindClickListener(ChatFamilyMsgActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, MsgRemindActivity.class));
	}
}
