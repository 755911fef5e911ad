/*
 * Cancel button for the update dialog: closes the owner's progress dialog, sets callback state 5
 * and dismisses the dialog.
 */
package com.um.payment.alipay;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final VersionChecker owner;

    UpdateCancelListener(VersionChecker versionChecker) {
        this.owner = versionChecker;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismissProgress();
        this.owner.callback.setState(5);
        dialog.dismiss();
    }
}
