package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeCloseListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeCloseListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the welcome activity regardless of which button was pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
