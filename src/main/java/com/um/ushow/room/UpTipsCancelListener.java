/*
 * Dialog button listener tied to a MicPopupWindow; its onClick body is empty, so a click runs no
 * code of its own.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class UpTipsCancelListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    UpTipsCancelListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
