/*
 * Handles the right button of the buy-car prompt by asking the parking dialog to reopen a fresh
 * copy of itself.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

class BuyCarCancelListener implements DialogInterface.OnClickListener {

    final BuyCarRunnable runnable;

    BuyCarCancelListener(BuyCarRunnable r) {
        this.runnable = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.parkingDialog.scheduleRefresh();
    }

}
