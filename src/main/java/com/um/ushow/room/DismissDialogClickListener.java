/*
 * Button handler for the activity's disconnect dialog: it dismisses that dialog, then exits the
 * room.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener
{

  final ChatRoomActivity activity;

  DismissDialogClickListener(ChatRoomActivity chatroommainactivity)
  {
    activity = chatroommainactivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Uses the activity's disconnectDialog field, not the passed dialog, so that field must be
    // set.
    activity.disconnectDialog.dismiss();
	activity.exitRoom();
  }
  
}
