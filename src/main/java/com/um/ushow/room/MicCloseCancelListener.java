/*
 * Dialog button listener tied to a MicPopupWindow; its onClick body is empty, so a click runs no
 * code of its own.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class MicCloseCancelListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    MicCloseCancelListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
