/*
 * Full-screen popup that loads one car's details, shows its price, duration and limits, and buys
 * it on demand. The constructor shows the popup with a spinner and sends request 1; onResponse
 * dispatches on the request id: 1 shows the car, 2 (sent by BuyCarClickListener) shows the
 * refreshed car and sends the purchase as request 3 unless the refreshed data marks it closed with
 * time limit 0 or 1, 3 handles the purchase outcome, and 4 handles the set-driver request sent
 * from the confirm prompt. The small listener classes in this package read and change its
 * package-visible fields directly. Failures funnel into onStatus, and a DialogResultListener set
 * through setCallback hears about each shown car and about states 1 and 2.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.CarInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.LevelPopup;
import com.ys.youshow.R;

/**
 * 续费
 */
public class RenewDialog implements PacketCallback {
    /**
     * Package-visible because the buy and close listeners dismiss it directly; dismissPopup sets
     * it to null.
     */
    PopupWindow popupWindow;
    private View anchorView;
    /**
     * Car returned by request 2; the request 3 handler reads its btype again to choose between
     * top-up and conversion.
     */
    private CarInfo purchasedCar;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Visible display frame of the activity window, captured in the constructor; its top is added
     * to the close button's top padding because the popup fills the whole window.
     */
    private Rect windowFrame;
    /**
     * Hidden until request 1 succeeds, so only the spinner shows while loading.
     */
    private LinearLayout carLayout;
    Activity activity;
    ProgressBar progressBar;
    Button buyButton;
    private DialogResultListener callback;
    /**
     * carName and carId are set only when a purchase request is sent, and are used afterwards by
     * the success prompt, the set-driver prompt and BuyCarSetDriverListener.
     */
    private String carName = "";
    int carId = 0;
    /**
     * True when showCar finds the car closed; BuyCarClickListener then opens the store instead of
     * buying.
     */
    boolean canGoToShop;
    /**
     * Request manager shared with the listeners; each callback comes back to onResponse with the
     * id passed in (1 load, 2 refresh, 3 buy, 4 set driver).
     */
    ApiRequester requester;
    LoadingDialog waitingDialog = null;
    private ImageWorker imageLoader;
    /**
     * Passed unchanged to the buyCar request.
     */
    protected int sourceType = 0;

    private PromptDialog confirmDialog;
    /**
     * Shown after a successful purchase with the response's result size, when that size is
     * nonzero.
     */
    private LevelPopup timerView;
    /**
     * Sent with the statistics event in showCar and again on purchase success.
     */
    private int fromId;

    /**
     * Shows the popup at once, centred on anchorView's window, with the car layout hidden and the
     * spinner running, then requests the car info as request 1; the result arrives in onResponse.
     */
    public RenewDialog(final Activity activity, int carId, View anchorView, int fromId, int type) {
        this.activity = activity;
        this.anchorView = anchorView;
        sourceType = type;
        this.fromId = fromId;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        timerView = new LevelPopup(activity, 30);
        contentView = inflater.inflate(R.layout.layout_buycar_dialog, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        carLayout = (LinearLayout) contentView.findViewById(R.id.ly_buy_car);
        carLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) contentView.findViewById(R.id.animation_to_buy_car);
        progressBar.setVisibility(View.VISIBLE);
        windowFrame = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
        imageLoader = new ImageWorker(this.activity, null, false);
        requester = UShowApp.getInstance().getRequestManager();
        requester.requestCarInfo(this, 1, carId);
    }

    /**
     * Splits a day count into 365-day years, 30-day months and remaining days, skipping zero
     * parts: 400 days gives 1 year, 1 month and 5 days; 395 gives 1 year and 1 month; 0 gives an
     * empty string.
     */
    private String formatDuration(final long days) {
        long years = days / 365;
        // Days remaining after whole years, for example 35 for 400 days.
        long leftMonths = days - years * 365;
        long months = leftMonths / 30;
        long leftDays = days - years * 365 - months * 30;
        StringBuilder sb = new StringBuilder();
        if (years > 0)
            sb.append(years).append(activity.getString(R.string.years));
        if (months > 0)
            sb.append(months).append(activity.getString(R.string.months));
        if (leftDays > 0)
            sb.append(leftDays).append(activity.getString(R.string.dates));
        return sb.toString();
    }

    /**
     * type is the car's btype: 1 asks to top up, 2 to convert, and any other value leaves the
     * message and button text empty. The left button's BuyCarConfirmListener2 acts on the same
     * type.
     */
    private void showInsufficientFunds(final int type) {
        String body = "";
        String btnRename = "";
        switch (type) {
            case 1:
                body = activity.getString(R.string.enough_money);
                btnRename = activity.getString(R.string.top_up);
                break;
            case 2:
                body = activity.getString(R.string.enough_bean);
                btnRename = activity.getString(R.string.top_convert);
                break;

        }
        confirmDialog = new PromptDialog(activity, body, true);
        confirmDialog.setButtonTexts(btnRename, activity.getString(R.string.return_back));
        confirmDialog.setLeftListener(new BuyCarConfirmListener2(this, type));
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Shown after a successful purchase when the user info is already verified: confirming sends
     * request 4 to set carId as driver, and closing the prompt also closes the waiting dialog.
     */
    private void showSettingConfirm() {
        confirmDialog = new PromptDialog(activity,
                String.format(activity.getString(R.string.default_setting), carName), true);
        confirmDialog.setButtonTexts(activity.getString(R.string.Ensure),
                activity.getString(R.string.Cancel));
        confirmDialog.setLeftListener(new BuyCarSetDriverListener(this));
        confirmDialog.setOnDismissListener(new BuyCarDismissListener(this));
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Closes the popup and clears the image cache; the null checks make a second call do nothing.
     */
    void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader = null;
        }
    }

    @Override
    public void onStatus(int code, String message, int id) {
        try {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (buyButton != null)
                buyButton.setClickable(true);
            dismissWaiting();
            // Only a failed initial load (id 1) closes the popup, since there is no car to show;
            // other failures leave it open for another try.
            if (id == 1)
                dismissPopup();
            if (message != null && message.length() > 0) {
                UShowHelper.showToast(message, 2000);
            } else {
                UShowHelper.showToast(activity.getString(R.string.is_server_busy2), 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the car layout from carItem and decides canGoToShop; it runs for request 1 and again
     * for request 2 with the refreshed car.
     */
    public void showCar(CarInfo carItem) {
        StatisticsReporter.logEvent97(1, fromId);

        ImageView imageView = (ImageView) contentView.findViewById(R.id.img_buy_car);
        TextView carNameView = (TextView) contentView.findViewById(R.id.tv_buy_car_name);
        carNameView.setText(carItem.carName);
        buyButton = (Button) contentView.findViewById(R.id.btn_buy_car_ok);
        TextView discountPriceView = (TextView) contentView
                .findViewById(R.id.tv_buy_car_price_new);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_buy_car_price);
        TextView idleTimeView = (TextView) contentView.findViewById(R.id.tv_buy_car_limittime);
        TextView useNumView = (TextView) contentView.findViewById(R.id.tv_buy_car_limitcount);
        TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        String priceUnit = activity.getString(R.string.bid_coins);
        // btype 2 is priced with the bean unit, any other btype with the coin unit.
        if (carItem.getBtype() == 2) {
            priceUnit = activity.getString(R.string.bid_bean);
        }
        // For example, price 100 over 30 days reads as 100, the unit, a slash, then 1 and the
        // months text.
        String carPrice = carItem.getPrice() + priceUnit + "/" + formatDuration(carItem.getDays());
        // With a discount price, the original price gets a prefix, a strike-through and grey text,
        // and the discount line and its tips are shown.
        if (carItem.getDPrice() > 0) {
            carPrice = activity.getString(R.string.cars_price) + carPrice;
            String discountPrice = activity.getString(R.string.cars_new_price) + carItem.getDPrice() + (carItem.getBtype() == 2 ? activity.getString(R.string.bid_bean) : activity.getString(R.string.bid_coins)) + "/" + formatDuration(carItem.getDays());
            discountPriceView.setVisibility(View.VISIBLE);
            discountPriceView.setText(discountPrice);
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setTextColor(Color.parseColor("#505050"));

            tvDesc.setText(carItem.getDTips());
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            discountPriceView.setVisibility(View.GONE);
            priceView.getPaint().setFlags(256);
            priceView.setTextColor(Color.parseColor("#ffffff"));
            tvDesc.setVisibility(View.GONE);
        }
        priceView.setText(carPrice);
        // Reset on each call so a refreshed car that is open again becomes buyable.
        canGoToShop = false;
        // A closed time-limited car switches to the go-to-shop state; an open one shows the idle
        // time line.
        if (carItem.getTimeLimit() == 1) {
            if (carItem.getClosed() == 1) {
                buyButton.setText(activity.getString(R.string.go_cars_shop));
                priceView.setText(activity.getString(R.string.time_over_cars_tips));
                idleTimeView.setVisibility(View.GONE);
                useNumView.setVisibility(View.GONE);
                canGoToShop = true;
            } else {
                idleTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            idleTimeView.setVisibility(View.GONE);
            useNumView.setVisibility(View.GONE);
        }

        // Count-limited cars work the same way, showing the remaining count when open.
        if (carItem.getCountLimit() == 1) {
            if (carItem.getClosed() == 1) {
                buyButton.setText(activity.getString(R.string.go_cars_shop));
                priceView.setText(activity.getString(R.string.time_over_cars_tips));
                useNumView.setVisibility(View.GONE);
                idleTimeView.setVisibility(View.GONE);
                canGoToShop = true;
            } else {
                useNumView.setVisibility(View.VISIBLE);
                useNumView.setText(String.format(activity.getResources().getString(R.string.cars_limit_count_over), carItem.getLimitNum()));
            }
        } else {
            useNumView.setVisibility(View.GONE);
            idleTimeView.setVisibility(View.GONE);
        }

        // A closed car with neither limit also turns the button into a store link, with the
        // no-cars tip.
        if (carItem.getCountLimit() == 0 && carItem.getTimeLimit() == 0 && carItem.getClosed() == 1) {
            priceView.setText(activity.getString(R.string.no_cars_tips));
            idleTimeView.setVisibility(View.GONE);
            useNumView.setVisibility(View.GONE);
            buyButton.setText(activity.getString(R.string.go_cars_shop));
            canGoToShop = true;
        }

        imageLoader.loadImage(carItem.carPic, new ColorDrawable(), imageView);
        // A new listener per call holds the latest carItem for the purchase request.
        buyButton.setOnClickListener(new BuyCarClickListener(this, carItem));
        View v = contentView.findViewById(R.id.btn_close);
        // Pushes the close button below the top inset measured in the constructor.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + windowFrame.top, v.getPaddingRight(), v.getPaddingBottom());
        v.setOnClickListener(new BuyCarCloseListener(this));
    }

    /**
     * Optional; every use of the callback checks it for null.
     */
    public void setCallback(DialogResultListener cb) {
        callback = cb;
    }

    @Override
    public void onResponse(HttpResponse2 rspInfo, int id) {
        try {
            dismissWaiting();
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            switch (id) {
                case 1:
                    if (rspInfo.isSuccess()) {
                        carLayout.setVisibility(View.VISIBLE);
                        CarInfo carItem = rspInfo.getFData();
                        // A success without car data goes to onStatus, which closes the popup for
                        // id 1.
                        if (carItem != null) {
                            showCar(carItem);
                            if (callback != null) {
                                callback.onCarChanged(carItem);
                            }
                        } else {
                            onStatus(rspInfo.resultCode, rspInfo.resultDesc, id);
                        }
                    } else if (rspInfo.resultDesc != null && rspInfo.resultDesc.length() > 0) {
                        onStatus(rspInfo.resultCode, rspInfo.resultDesc, id);
                    } else {
                        onStatus(rspInfo.resultCode, activity.getString(R.string.err_driver_info), id);
                    }
                    break;
                // Refresh sent by BuyCarClickListener just before buying, so the purchase decision
                // uses current availability.
                case 2:
                    // Unlocked here because BuyCarClickListener locked it before sending this
                    // request.
                    buyButton.setClickable(true);
                    if (rspInfo.isSuccess()) {
                        purchasedCar = rspInfo.getFData();
                        if (purchasedCar != null) {
                            showCar(purchasedCar);
                            if (callback != null) {
                                callback.onCarChanged(purchasedCar);
                            }
                            // Closed cars with time limit 0 or 1 only get a toast; any other
                            // combination goes out as purchase request 3 with a waiting dialog,
                            // and carId and carName are kept for the prompts that follow.
                            if (purchasedCar.getTimeLimit() == 0 && purchasedCar.getClosed() == 1) {
                                Toast.makeText(activity, R.string.no_cars_tips, Toast.LENGTH_LONG).show();
                            } else if (purchasedCar.getTimeLimit() == 1 && purchasedCar.getClosed() == 1) {
                                Toast.makeText(activity, R.string.cars_limit_over_txt, Toast.LENGTH_LONG).show();
                            } else {
                                requester.buyCar(UShowApp.getInstance().getUserInfo().getUid(), purchasedCar.carId, this, 3, sourceType);
                                showWaiting(activity.getString(R.string.buyworkeddialog));
                                carId = purchasedCar.carId;
                                carName = purchasedCar.carName;
                            }
                        } else {
                            onStatus(rspInfo.resultCode, activity.getString(R.string.try_again_buy_car), id);
                        }
                    } else {
                        onStatus(rspInfo.resultCode, activity.getString(R.string.try_again_buy_car), id);
                    }
                    break;
                case 3:
                    // With errorCode 0 the popup closes whatever the outcome, and resultCode
                    // selects the message shown.
                    if (rspInfo.errorCode == 0) {
                        dismissPopup();
                        if (rspInfo.resultCode == 0) {
                            StatisticsReporter.logEvent97(2, fromId);
                            if (rspInfo.getResultSize() != 0)
                                timerView.showLevel(rspInfo.getResultSize());
                            // The user's balance is replaced with the integer the response
                            // carries.
                            UShowApp.getInstance().getUserInfo().setBalance(rspInfo.getDataInt());
                            if (callback != null) {
                                // State 1 tells the caller a purchase succeeded.
                                callback.onStateChanged(1);
                            }
                            // The first ever purchase gets a plain success prompt and sets
                            // the has-a-car flag. Later purchases offer to set the car as driver.
                            if (!UShowApp.getInstance().getUserInfo().isVerified()) {
                                UShowApp.getInstance().getUserInfo().setVerified(true);
                                confirmDialog = new PromptDialog(activity,
                                        String.format(activity.getString(R.string.success_buy_car), carName),
                                        false);
                                confirmDialog.setCancelable(true);
                                confirmDialog.show();
                            } else {
                                showSettingConfirm();
                            }
                        } else if (rspInfo.resultCode == 1) {
                            // resultCode 1 offers top-up or conversion according to the btype of
                            // purchasedCar from request 2.
                            showInsufficientFunds(purchasedCar.getBtype());
                        } else if (rspInfo.resultCode == 2) {
                            UShowHelper.showToast(activity.getString(R.string.you_have_the_car), 2000);
                        } else if (rspInfo.resultCode == 3) {
                            UShowHelper.showToast(activity.getString(R.string.the_current_car), 2000);
                        } else if (rspInfo.resultCode == -3) {
                            // -3 shows the server's own text; any other code shows a retry
                            // message.
                            UShowHelper.showToast(rspInfo.resultDesc, 2000);
                        } else {
                            UShowHelper.showToast(activity.getString(R.string.try_again_buy_car), 2000);
                        }
                    } else {
                        onStatus(rspInfo.resultCode, activity.getString(R.string.try_again_buy_car), id);
                    }
                    break;
                case 4:
                    // Result of the set-driver request sent from showSettingConfirm; success
                    // reports state 2.
                    if (rspInfo.isSuccess()) {
                        UShowHelper.showToast(activity.getString(R.string.succ_set_driver), 2000);
                        if (callback != null) {
                            callback.onStateChanged(2);
                        }
                    } else
                        onStatus(rspInfo.resultCode, activity.getString(R.string.err_set_driver), id);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onStatus(rspInfo.resultCode, activity.getString(R.string.is_server_busy2), id);
        }
    }

    /**
     * Cancelable, so the user can close it; every response and BuyCarDismissListener also close it
     * through dismissWaiting.
     */
    void showWaiting(String desc) {
        waitingDialog = LoadingDialog.showLoading(activity, desc);
        waitingDialog.setCancelable(true);
    }

    void dismissWaiting() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }
}
