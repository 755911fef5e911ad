/*
 * Handles the car popup's buy button: either opens the store and closes the popup, or locks the
 * button, shows the spinner and asks RenewDialog's requester for fresh car info as request 2,
 * which RenewDialog.onResponse turns into a purchase.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.data.CarInfo;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class BuyCarClickListener implements View.OnClickListener {
    final RenewDialog buyCarDialog;
    private final CarInfo carItem;

    BuyCarClickListener(RenewDialog dialog, CarInfo carItem1) {
        buyCarDialog = dialog;
        carItem = carItem1;
    }

    public void onClick(View v) {
        // canGoToShop is set by RenewDialog.showCar when the car is closed and cannot be bought.
        if(buyCarDialog.canGoToShop){
            StoreActivity.start(buyCarDialog.activity, 2,-1,null,1);
            buyCarDialog.popupWindow.dismiss();
        } else if (!UShowHelper.showTipDialogRes(buyCarDialog.activity, R.string.visitor_dialog_tip1, 0)) {
            buyCarDialog.buyButton.setClickable(false);
            buyCarDialog.progressBar.setVisibility(View.VISIBLE);
            buyCarDialog.requester.requestCarInfo(buyCarDialog, 2, carItem.carId);
        }
    }
}
