/*
 * Button listener that closes a PromptDialog when clicked. It dismisses the dialog passed to its
 * constructor, not the DialogInterface argument that onClick receives.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;

class HeadsetAlertListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;
    private final PromptDialog dialog;

    HeadsetAlertListener(MicPopupWindow owner, PromptDialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogIf, int arg1) {
        dialog.dismiss();
    }
}
