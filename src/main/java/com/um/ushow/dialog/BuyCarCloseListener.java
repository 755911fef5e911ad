/*
 * Click listener that closes the RenewDialog popup window; showCar attaches it to the close
 * button.
 */
package com.um.ushow.dialog;

import android.view.View;

class BuyCarCloseListener implements View.OnClickListener {
    final RenewDialog buyCarDialog;
    BuyCarCloseListener(RenewDialog dialog) { buyCarDialog = dialog; }

    @Override
    public void onClick(View v) {
        buyCarDialog.popupWindow.dismiss();
    }
}
