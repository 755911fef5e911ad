/*
 * Dialog button handler that closes AuthCodeActivity; the button index is ignored, so every button
 * does the same.
 */
package com.um.ushow.account;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final AuthCodeActivity activity;

    FinishOnClickListener(AuthCodeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
