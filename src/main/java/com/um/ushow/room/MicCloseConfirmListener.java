/*
 * On confirm, sends a room mute request for the owner's user id with both extra arguments 0
 * through the app's room client. Any exception is printed and then dropped.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

class MicCloseConfirmListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    MicCloseConfirmListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            UShowApp.getInstance().getRoomClient().sendRoomMute(owner.myUserId, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
