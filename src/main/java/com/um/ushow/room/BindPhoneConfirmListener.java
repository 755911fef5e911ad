/*
 * Dialog button listener tied to a MicPopupWindow; its onClick body is empty, so pressing that
 * button runs no code of its own.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class BindPhoneConfirmListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    BindPhoneConfirmListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
