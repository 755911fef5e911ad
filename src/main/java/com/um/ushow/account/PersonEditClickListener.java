/*
 * Dialog button handler that logs the user out and returns to the login screen, whichever button
 * fired it.
 */
package com.um.ushow.account;

import android.content.DialogInterface;

class PersonEditClickListener implements DialogInterface.OnClickListener {
    final PersonEditActivity activity;

    PersonEditClickListener(PersonEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logoutAndReturnToLogin();
    }
}
