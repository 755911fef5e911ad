/*
 * Dialog button listener tied to a MicPopupWindow whose onClick body is empty, so a click runs no
 * code of its own.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class BindPhoneCancelListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    BindPhoneCancelListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
