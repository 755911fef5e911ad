/*
 * Dismiss listener for RenewDialog's set-driver prompt: closing that prompt also closes
 * RenewDialog's waiting dialog, if one is showing.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

class BuyCarDismissListener implements DialogInterface.OnDismissListener{
    final RenewDialog buyCarDialog;
    BuyCarDismissListener(RenewDialog dialog){this.buyCarDialog = dialog;}

    @Override
    public void onDismiss(DialogInterface dialog) {
        buyCarDialog.dismissWaiting();
    }
}
