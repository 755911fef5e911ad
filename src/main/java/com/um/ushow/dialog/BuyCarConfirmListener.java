/*
 * Handles the left button of the buy-car prompt: it logs statistics event 81 with value 2, then
 * opens the store screen from the parking dialog's activity.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.main.StoreActivity;
import com.um.ushow.statistics.StatisticsReporter;

class BuyCarConfirmListener implements DialogInterface.OnClickListener {

    final BuyCarRunnable runnable;

    BuyCarConfirmListener(BuyCarRunnable r) {
        this.runnable = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsReporter.logEvent81(2);
        StoreActivity.start(runnable.parkingDialog.activity, 2, -1,
                null, 1);
    }

}
