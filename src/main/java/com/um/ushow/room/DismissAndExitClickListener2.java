package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;

class DismissAndExitClickListener2 implements DialogInterface.OnClickListener
{

  final ChatRoomActivity activity;  
  private final PromptDialog dialog;
  
  DismissAndExitClickListener2(ChatRoomActivity chatroommainactivity, PromptDialog b)
  {
    this.activity =  chatroommainactivity;
    dialog = b;
  }

  /**
   * Behaves the same as DismissAndExitClickListener: dismiss, then leave the room.
   */
  public void onClick(DialogInterface dialog1, int i1)
  {
    dialog.dismiss();
    this.activity.exitRoom();
  }
  
}
