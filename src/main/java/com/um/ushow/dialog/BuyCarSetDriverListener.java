/*
 * Confirm-button handler of RenewDialog's set-driver prompt: it sends the current user id and the
 * just-bought carId as request 4, whose result RenewDialog.onResponse handles.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

class BuyCarSetDriverListener implements DialogInterface.OnClickListener {
    final RenewDialog buyCarDialog;

    BuyCarSetDriverListener(RenewDialog dialog) {
        buyCarDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        buyCarDialog.requester.requestSetComm(UShowApp.getInstance().getUid(), buyCarDialog.carId,
                buyCarDialog, 4);
    }
}
