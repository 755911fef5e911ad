/*
 * When its dialog is dismissed while a request is pending, it passes that request id with true to
 * the request manager's isEnabled. It then clears requestId, so this happens once per request.
 */
package com.um.ushow.account;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.requestId != null) {
            activity.app.getRequestManager().isEnabled(activity.requestId.intValue(),
                    true);
            activity.requestId = null;
        }
    }
}
