package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeRetryListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeRetryListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Any dialog button reissues the login info request. The which argument is ignored.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.requestLoginInfo();
    }
}
