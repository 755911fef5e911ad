package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeActionListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeActionListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Retries the global config request from the dialog button.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.requestGlobalConfig();
    }

}
