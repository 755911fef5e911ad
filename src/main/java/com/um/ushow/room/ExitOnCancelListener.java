/*
 * Cancel listener that makes cancelling any dialog it is attached to exit the chat room through
 * the activity.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

/**
 * ExitOnCancelListener
 * 
 */
class ExitOnCancelListener implements DialogInterface.OnCancelListener {

    final ChatRoomActivity activity;

    ExitOnCancelListener(ChatRoomActivity chatroommainactivity) {
        activity = chatroommainactivity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.exitRoom();
    }
}
