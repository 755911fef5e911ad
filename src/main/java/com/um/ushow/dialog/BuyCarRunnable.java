/*
 * Posted by the parking dialog when the user is unverified or owns no car badges, it shows a
 * two-button prompt. The left button goes to the store and the right button reopens the parking
 * dialog.
 */
package com.um.ushow.dialog;

import com.ys.youshow.R;

class BuyCarRunnable implements Runnable {

    final ParkingDialog parkingDialog;

    BuyCarRunnable(ParkingDialog pDialog) {
        parkingDialog = pDialog;
    }

    @Override
    public void run() {
        PromptDialog promptDialog = new PromptDialog(parkingDialog.activity,
                parkingDialog.activity.getString(R.string.buy_car_tip), true);
        promptDialog.setLeftListener(new BuyCarConfirmListener(this));
        promptDialog.setRightListener(new BuyCarCancelListener(this));
        promptDialog.show();
    }

}
