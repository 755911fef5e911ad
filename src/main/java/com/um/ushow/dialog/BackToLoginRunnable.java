/*
 * Opens the login screen and then finishes the activity that hosted the invite-code registration
 * dialog.
 */
package com.um.ushow.dialog;

import com.um.ushow.account.LoginActivity;

class BackToLoginRunnable implements Runnable {
    final RegisterWithInviteCodeDialog dialog;

    BackToLoginRunnable(RegisterWithInviteCodeDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void run() {
        LoginActivity.start(dialog.activity, true, 0);
        dialog.activity.finish();
    }
}
