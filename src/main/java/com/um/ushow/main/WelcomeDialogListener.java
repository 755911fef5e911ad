package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeDialogListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeDialogListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button press triggers auto login. The which argument is not checked.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.autoLogin();
    }

}
