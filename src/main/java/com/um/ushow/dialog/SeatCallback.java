/*
 * Applies the result from a SofaBidDialog to the sofa dialog's seat views and seat data, keyed by
 * the zero-based seat index.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.data.SeatInfo;

 class SeatCallback implements ResultCallback {
    final SofaDialog owner;
    private final SeatInfo[] seatInfos;

    SeatCallback(SofaDialog owner, SeatInfo[] seats) {
        this.owner = owner;
        seatInfos = seats;
    }

    @Override
    public void onResult(int error, int seatIndex, int bidPrice,
            Object extraObject) {
        // SofaBidDialog dismisses before it reports, so codes 0 and 1 arrive right after a -2 from
        // the same close. On success the seat is flagged so that the avatar load below ends in
        // onImageLoaded playing the slide animation.
        if (error == 0) {
            // success
            owner.seats[seatIndex].animate = true;
            seatInfos[seatIndex].setUser(owner.ownerInfo.copy());
            seatInfos[seatIndex].setCurrPrice(bidPrice);
            owner.seats[seatIndex].nameView.setVisibility(View.VISIBLE);
            owner.seats[seatIndex].priceView.setText(String.valueOf(bidPrice));
            owner.imageLoader.loadImageAsyncSized(
                    owner.ownerInfo.getHeadUrl(), owner.seats[seatIndex], 0, 0);

        } else if (error == 1) {
            // Code 1 closes the sofa dialog and then calls scheduleReload.
            owner.dismiss();
            owner.scheduleReload();
        } else if (error == -2) {
            if (owner.contentArea != null) {
                owner.contentArea.setVisibility(View.VISIBLE);
            }
        }
    }
}
