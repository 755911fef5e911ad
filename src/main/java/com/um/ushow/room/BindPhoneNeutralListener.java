/*
 * Dismiss listener tied to a MicPopupWindow; its onDismiss body is empty, so closing the dialog
 * runs no code of its own.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class BindPhoneNeutralListener implements DialogInterface.OnDismissListener {

    final MicPopupWindow owner;

    BindPhoneNeutralListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }
}
