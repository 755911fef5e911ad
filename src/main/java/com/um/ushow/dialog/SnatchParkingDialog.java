/*
 * Bid dialog for a parking spot. It reuses SofaBidDialog's price stepping, loading and result
 * reporting, swaps in the parking layout and shows a list of the given cars. Confirming sends a
 * site-purchase request carrying the selected car. A free spot bids the base price with the price
 * row hidden. Results reach the ResultCallback with the selected car as the extra object.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.CarInfo;
import com.um.ushow.dialog.adapter.ParkingCarAdapter;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class SnatchParkingDialog extends SofaBidDialog {
    private ListView carListView;
    private CarInfo[] cars;
    private ParkingCarAdapter carAdapter;

    /**
     * Field initializers run after the superclass constructor returns, so contentView already
     * holds the layout built by the overridden createLayout.
     */
    private View priceLayout = contentView.findViewById(R.id.price_layout);

    public SnatchParkingDialog(Context context, long roomId, int index,
            long basePrice, long priceStep, boolean freeSeat, CarInfo[] cars,
            ResultCallback callback) {
        super(context, roomId, index, basePrice, priceStep, freeSeat, callback);
        if (freeSeat) {
            // With bidCount 0, computeBidPrice yields basePrice alone, e.g. 200 + 0 * 50 = 200.
            bidCount = 0;
            priceLayout.setVisibility(View.GONE);
        } else {
            bidCount = 1;
        }

        this.cars = cars;
        carListView = (ListView) contentView.findViewById(R.id.carlist_view);
        // Zero to two cars get a one-row list height, and three or more get two rows, with the
        // rest reached by scrolling.
        if (this.cars.length < 3) {
            carListView.getLayoutParams().height = this.context.getResources().
                getDimensionPixelSize(R.dimen.snatch_carstop_carlist_item_height);
        } else {
            carListView.getLayoutParams().height = this.context.getResources().
                    getDimensionPixelSize(R.dimen.snatch_carstop_carlist_item_height) * 2;
        }
        carAdapter = new ParkingCarAdapter(this.context, this.cars);
        carListView.setAdapter(carAdapter);
    }

    /**
     * Called from the superclass constructor before this class's fields are set, so it may use
     * only state the superclass has already set up.
     */
    @Override
    protected View createLayout() {
        return LayoutInflater.from(context).inflate(
                R.layout.dialog_snatch_parking, null);
    }

    @Override
    public void onResponse(HttpResponse2 resp, int requestType) {
        pendingRequestId = null;
        // Same outcome codes as SofaBidDialog: 0 for success, 1 for resultCode 1 with errorCode 0,
        // -1 otherwise. Only the toast text and the extra object differ.
        int result = -1;
        if (resp.isSuccess()) {
            dismiss();
            result = 0;
        } else if (resp.errorCode == 0 && resp.resultCode == 1) {
            dismiss();
            result = 1;
        } else {
            String msg = resp.resultDesc;
            UShowHelper.showToast(TextUtils.isEmpty(msg) ? context
                    .getString(R.string.snatch_parking_failed) : msg, 0);
        }
        if (resultCallback != null) {
            resultCallback.onResult(result, seatIndex, computeBidPrice(),
                    carAdapter.getSelectedCar());
        }
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        if (contentView == null) {
            return;
        }
        switch (view.getId()) {
        case R.id.left_btn:
            showLoading(context.getString(R.string.snatch_parking_waiting));
            // The server seat number is one-based, hence seatIndex + 1. The id is assigned after
            // showLoading, so the replaced loading dialog's dismiss listener never sees it.
            pendingRequestId = UShowApp.getInstance().getRequestManager()
                    .requestSitePurchase(this, roomId, computeBidPrice(),
                            seatIndex + 1, carAdapter.getSelectedCar().carId, 0);
            break;

        default:
            super.onClick(view);
            break;
        }
    }
}
