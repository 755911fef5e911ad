package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeFinishListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeFinishListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the welcome activity whichever button was pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
