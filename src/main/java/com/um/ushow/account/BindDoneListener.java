package com.um.ushow.account;

import android.content.DialogInterface;

/**
 * Closing the set-a-username prompt without setting one closes the bind screen: binding needs a
 * username.
 */
class BindDoneListener implements DialogInterface.OnClickListener {
    final BindPhoneActivity activity;

    BindDoneListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for any button of the dialog; which is not checked.
        activity.finish();
    }
}
