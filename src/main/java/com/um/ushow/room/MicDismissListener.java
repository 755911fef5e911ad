/*
 * Cancel listener tied to a MicPopupWindow; its onCancel body is empty, so cancelling the dialog
 * runs no code of its own.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class MicDismissListener implements DialogInterface.OnCancelListener {
    final MicPopupWindow owner;

    MicDismissListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
