/*
 * Runs when ThirdPartyLogin's cancelable progress dialog closes. If a partner-registration request
 * is still pending, its id goes to the request manager's isEnabled with true. The id is then
 * cleared, so this happens at most once per request.
 */
package com.um.ushow.account.qqlogin;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnDismissListener {
    final ThirdPartyLogin loginManager;

    CancelDismissListener(ThirdPartyLogin loginManager) {
        this.loginManager=loginManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(loginManager.pendingRequestId !=null) {
            loginManager.app.getRequestManager().isEnabled(loginManager.pendingRequestId.intValue(), true);
            loginManager.pendingRequestId =null;
        }
    }
}
