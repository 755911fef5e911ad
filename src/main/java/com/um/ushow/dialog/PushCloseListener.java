/*
 * Handles the push dialog's close button by cancelling the dialog, then reporting the click and
 * push data to the optional callback's secondary handler.
 */
package com.um.ushow.dialog;

import android.view.View;

class PushCloseListener implements View.OnClickListener {

    final PushDialog dialog;

    PushCloseListener(PushDialog pushDialog) {
        dialog = pushDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        if (dialog.callback2 != null) {
            dialog.callback2.onSecondaryClick(v, dialog.pushData);
        }
    }

}
