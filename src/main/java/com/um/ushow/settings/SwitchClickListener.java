/*
 * For any dialog button, simulates a tap on the activity's friendChatSwitch so that switch's own
 * click handling runs.
 */
package com.um.ushow.settings;

import android.content.DialogInterface;

class SwitchClickListener implements DialogInterface.OnClickListener {

  final MsgRemindActivity activity;

  SwitchClickListener(MsgRemindActivity editActivity) {
    activity = editActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.friendChatSwitch.performClick();
  }
}
