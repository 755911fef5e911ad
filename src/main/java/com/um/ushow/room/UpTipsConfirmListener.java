/*
 * Confirms the up-mic tips dialog. If the dialog's checkbox is ticked, the tips are turned off in
 * the app settings for later; in either case, the owner then requests to go up on the mic.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.CheckPromptDialog;

class UpTipsConfirmListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    UpTipsConfirmListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires that this listener be attached only to a CheckPromptDialog.
        if (((CheckPromptDialog) dialog).isChecked()) {
            UShowApp.getInstance().getSettings().disableUpMicTips();
        }
        owner.requestUpMic();
    }
}
