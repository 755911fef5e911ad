package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeExitListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeExitListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Either button closes the welcome activity, whichever was pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
