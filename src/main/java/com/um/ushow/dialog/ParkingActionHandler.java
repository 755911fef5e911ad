/*
 * Callback handed to the snatch dialog: it receives the outcome for one seat and updates both the
 * seat data array and the parking dialog's matching seat view.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.data.CarInfo;
import com.um.ushow.data.RoomCarInfo;

/**
 * Applies the snatch result: 0 means success (seat updated locally with animation), 1 means
 * reopen the parking dialog, and -2 means show the grid again.
 */
class ParkingActionHandler implements ResultCallback {

    final ParkingDialog dialog;
    private final RoomCarInfo[] seats;

    ParkingActionHandler(ParkingDialog dialog, RoomCarInfo[] carInfo) {
        this.dialog = dialog;
        seats = carInfo;
    }

    @Override
    public void onResult(int result, int position, int price, Object arg) {
        if (result == 0) {
            CarInfo info = (CarInfo) arg;
            // On success, the slot's record takes the current owner's info, the car bought with
            // and the paid price, so later renders show the new owner.
            seats[position].setUser(dialog.ownerInfo.copy());
            seats[position].setDetail(info);
            seats[position].setCurrPrice(price);

            // Setting animate before the image load makes onImageLoaded play the slide animation
            // for this seat only.
            dialog.seats[position].animate = true;
            dialog.seats[position].nameView.setVisibility(View.VISIBLE);
            dialog.seats[position].priceView.setText(String.valueOf(price));
            dialog.imageLoader.loadImageAsyncSized(info.carPic, dialog.seats[position], 0,
                    0);
        } else if (result == 1) {
            dialog.dismiss();
            dialog.scheduleRefresh();
        } else if (result == -2) {
            // The grid was hidden when the snatch dialog opened and is made visible again here.
            dialog.contentArea.setVisibility(View.VISIBLE);
        }
    }

}
