package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeOkListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeOkListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Sets status 6 first, so handleLoginStatus acts on that state.
        activity.loginStatus = 6;
        activity.handleLoginStatus();
    }
}
