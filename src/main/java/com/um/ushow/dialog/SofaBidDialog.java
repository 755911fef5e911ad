/*
 * Dialog for bidding on one sofa seat. The raise button adds one price step per tap, the left
 * button sends an occupy request and the right button closes the dialog. While a request runs, a
 * loading dialog is shown and the request id is kept in pendingRequestId for its dismiss listener.
 * Outcomes reach the ResultCallback: network failure and other failures as -1, success as 0,
 * resultCode 1 as 1, and every dismiss as -2 with seat and price 0.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

@SuppressWarnings("deprecation")
public class SofaBidDialog extends BaseDialog2 implements View.OnClickListener,
        PacketCallback {
    protected TextView priceText;
    protected TextView bidText;

    protected long roomId;
    protected LoadingDialog loadingDialog;
    protected ResultCallback resultCallback;

    protected long basePrice = 0;
    protected long priceStep = 0;
    protected int bidCount = 1;
    protected int seatIndex;
    /**
     * Null when no request is in flight. It is set on confirm and cleared first thing in onStatus
     * and onResponse.
     */
    protected Integer pendingRequestId = null;
    protected Handler handler = new Handler();

    public SofaBidDialog(Context context, long roomId, int seatIndex,
            long basePrice, long priceStep, boolean roomOwner,
            ResultCallback callback) {
        super(context);

        // Virtual call: subclasses override createLayout to supply their own layout with the same
        // button ids.
        contentView = createLayout();
        contentView.findViewById(R.id.left_btn).setOnClickListener(this);
        contentView.findViewById(R.id.right_btn).setOnClickListener(this);
        priceText = (TextView) contentView.findViewById(R.id.sofa_price_tv);
        bidText = (TextView) contentView.findViewById(R.id.bid_tv);
        contentView.findViewById(R.id.raiseprice_btn).setOnClickListener(this);

        this.roomId = roomId;
        this.seatIndex = seatIndex;
        this.basePrice = basePrice;
        this.priceStep = priceStep;
        this.resultCallback = callback;
        this.bidCount = 1;
        priceText.setText(String.valueOf(this.basePrice));
        // The label starts at one step above the base, e.g. base 100 and step 20 shows 120.
        bidText.setText(String.format(this.context.getString(R.string.bid_coins),
                computeBidPrice()));

        setView(createLayout());
    }

    protected View createLayout() {
        return LayoutInflater.from(context).inflate(
                R.layout.dialog_snatch_sofa, null);
    }

    @Override
    public void onStatus(int status, String desc, int requestType) {
        // Cleared before hideLoading, so the loading dialog's dismiss listener does not act on a
        // request that has already finished.
        pendingRequestId = null;
        UShowHelper
                .showToast(context.getString(R.string.net_not_found), Toast.LENGTH_SHORT);
        if (resultCallback != null) {
            resultCallback.onResult(-1, seatIndex, computeBidPrice(), null);
        }
        hideLoading();
    }

    @Override
    public void onResponse(HttpResponse2 resp, int requestType) {
        pendingRequestId = null;
        int result = -1;

        if (resp.isSuccess()) {
            // Dismiss reports -2 to the callback before the result below is reported.
            dismiss();
            result = 0;
        } else if (resp.errorCode == 0 && resp.resultCode == 1) {
            dismiss();
            result = 1;
        } else {
            String msg = resp.resultDesc;
            UShowHelper.showToast(TextUtils.isEmpty(msg) ? context
                    .getString(R.string.snatch_sofa_failed) : msg, 0);
        }
        if (resultCallback != null) {
            resultCallback.onResult(result, seatIndex, computeBidPrice(), null);
        }
        hideLoading();
    }

    protected void showLoading(String text) {
        // Closes any earlier loading dialog first. Its dismiss listener then reads the old
        // pendingRequestId, which is why callers assign the new id only after this returns.
        hideLoading();
        loadingDialog = LoadingDialog.showLoading(context, text);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The back key can close the loading dialog, which passes the outstanding request id
        // through SofaBidDismissListener.
        loadingDialog.setCancelable(true);
        loadingDialog
                .setOnDismissListener(new SofaBidDismissListener(this));
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected int computeBidPrice() {
        // Adds bidCount steps to basePrice and narrows the sum to int for the callback. For
        // example, base 100, step 20 and three raises from the initial 1 give bidCount 4 and a
        // price of 180.
        return (int) (basePrice + bidCount * priceStep);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports -2 on every close, whether from the right button or a finished request.
        if (resultCallback != null) {
            resultCallback.onResult(-2, 0, 0, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (contentView == null) {
            return;
        }
        switch (view.getId()) {
        case R.id.left_btn:
            showLoading(context.getString(R.string.snatch_sofa_waiting));
            // Seat numbers sent to the server are one-based.
            pendingRequestId = UShowApp.getInstance().getRequestManager()
                    .requestOccupySite(this, roomId, computeBidPrice(),
                            seatIndex + 1, 0);
            break;

        case R.id.right_btn:
            dismiss();
            break;

        case R.id.raiseprice_btn:
            // No upper bound applies; each tap raises the bid by one more step.
            bidCount++;
            bidText.setText(String.format(
                    context.getString(R.string.bid_coins), computeBidPrice()));
            break;

        default:
            break;
        }
    }

}
