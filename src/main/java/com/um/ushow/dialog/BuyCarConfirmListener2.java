/*
 * Left-button handler for RenewDialog's insufficient-funds prompt: it logs a statistics event,
 * then opens the charge screen for type 1 or the store for type 2.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.main.StoreActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;

class BuyCarConfirmListener2 implements DialogInterface.OnClickListener {
    final RenewDialog buyCarDialog;
    private final int actionType;
    BuyCarConfirmListener2(RenewDialog dialog,int type) {
        buyCarDialog = dialog;
        actionType = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsReporter.logEvent18(6);
        // actionType is the car's btype; any other value only logs the event.
        if(actionType == 1)
            UShowHelper.openChargeCategory(buyCarDialog.activity);
        else if(actionType == 2)
            StoreActivity.start(buyCarDialog.activity, 2,-1,null,2);
    }
}
