/*
 * On confirm, shows the owner's progress message and then sends a room gift request through the
 * room client. The request carries the selected mic's user id, its sortFlag, the value 2 and the
 * micType given at construction; exceptions are dropped silently.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

class MicSwitchConfirmListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;
    private final int micType;

    MicSwitchConfirmListener(MicPopupWindow owner, int micType){
        this.owner = owner;
        this.micType = micType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showProgress(owner.chatActivity.getString(R.string.room_mic_make_uping));

        try {
            UShowApp.getInstance().getRoomClient().sendRoomGift(owner.selectedMic.userInfo.mUserId, owner.selectedMic.sortFlag, 2, micType);
        } catch (Exception ex) {
        }
    }
}
