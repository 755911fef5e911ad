/*
 * Dialog button handler that closes ResetPwdActivity, whichever button is pressed.
 */
package com.um.ushow.account;

import android.content.DialogInterface;

class ResetPwdCloseListener implements DialogInterface.OnClickListener {
    final ResetPwdActivity activity;

    ResetPwdCloseListener(ResetPwdActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
