/*
 * Dismiss listener for the bid loading dialog. It hands any still-pending request id to the
 * request manager through isEnabled(id, true).
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

 class SofaBidDismissListener implements DialogInterface.OnDismissListener {
    final SofaBidDialog owner;

    SofaBidDismissListener(SofaBidDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // cancel pending request
        if (owner.pendingRequestId != null) {
            UShowApp.getInstance().getRequestManager().isEnabled(owner.pendingRequestId, true);
        }
    }
}
