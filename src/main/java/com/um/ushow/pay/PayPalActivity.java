/*
 * Runs a payment inside an embedded web view, on top of the parent screen's order flow. The order
 * service first answers type 501 with the payment URLs. submitPayment checks the chosen or typed
 * amount and requests an order as type 2001. The 2001 answer posts the order form to the payment
 * page. The web view reports back through PayCallback: onPayResult settles the stored order number
 * and hides the page, and onPageLoaded schedules a hide task. requestId is -1 whenever no order
 * request is outstanding.
 */
package com.um.ushow.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.PayItem;
import com.um.ushow.data.PayOrderRequest;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.AlipayPacket;
import com.um.ushow.httppacket.PayUrlPacket;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class PayPalActivity extends AlipayActivity implements PayCallback {
	/**
	 * Static so other code can reach the live screen's ChargeHandler; set in onCreate and nulled
	 * in onDestroy after its queued messages are removed.
	 */
	public static Handler activeHandler = null;
	private PayPalWebView webView;
	private View webContainer;
	private PayUrlPacket payInfo;
	View loadingLayout;
	/**
	 * Holds the id returned by requestAlipay until the 2001 answer or failure arrives; onDestroy
	 * passes a still-pending id to orderService.isEnabled.
	 */
	private int requestId = -1;

	private PayOrderRequest orderRequest;
	private String orderNo;
	private Handler mainHandler = new Handler();
	private int payType = 29;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestId != -1 && orderService != null) {
			orderService.isEnabled(requestId, true);
			requestId = -1;
		}

		if (activeHandler != null) {
			activeHandler.removeCallbacksAndMessages(null);
			activeHandler = null;
		}
		mainHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		activeHandler = new ChargeHandler(this);
		webView = (PayPalWebView) findViewById(R.id.id_webview);
		webView.setCallback(this);
		webContainer = findViewById(R.id.id_paypal_root);
		loadingLayout = findViewById(R.id.id_loadingview);
		Intent in = getIntent();
		// Falls back to 29 when the launching intent has no "paypal_type" extra.
		payType = in.getIntExtra("paypal_type", 29);
		
	}

	@Override
	public void onStatus(int rt, String msg, int arg) {
		super.onStatus(rt, msg, arg);
		// Only a failed order request (2001) is handled here; clearing requestId keeps onDestroy
		// from passing on a request that has already ended.
		if (2001 == arg) {
			requestId = -1;
			dismissLoadDialog();
			UShowHelper.showToast(this.getString(R.string.submit_fail_for_net), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int type) {
		super.onResponse(response, type);
		// submitPayment refuses to run until this payment-URL packet has been stored.
		if (501 == type && response != null) {
			payInfo = response.getPayUrlPacket();
			if (payInfo == null) {
				UShowHelper.showToast("支付信息获取失败", 1500);
			} 
		} else if (2001 == type) {
			requestId = -1;
			AlipayPacket packet = response.getOrderData();
			if (packet != null && response.resultCode == 0) {
				orderNo = packet.orderId;
				loadDialog.setContent(getString(R.string.order_no) + ":"
						+ orderNo);
				if (orderRequest != null) {
					// The new order number goes into appData before the body is built, so the
					// posted form carries it.
					orderRequest.appData = orderNo;
					String postParam = orderRequest.buildPostBody(this);
					if (postParam != null && payInfo.payUrl != null) {
						webContainer.setVisibility(View.VISIBLE);
						// The web view accepts results only from pages on these hosts.
						webView.payPages = new String[] {payInfo.payUrl, payInfo.returnUrl, payInfo.cancelUrl};
						webView.postUrl(payInfo.payUrl, postParam.getBytes());
					} else {
						UShowHelper.showToast("支付参数错误", 1500);
						finish();
					}
				} else {
					UShowHelper.showToast("支付信息有误", Toast.LENGTH_SHORT);
				}
				dismissLoadDialog();
			} else {
				dismissLoadDialog();
				UShowHelper.showToast(
						this.getString(R.string.getorderfailed),
						Toast.LENGTH_SHORT);
			}
		}

	}

	@Override
	protected void submitPayment() {
		if (payInfo == null) {
			UShowHelper.showToast("支付信息获取失败", 1500);
			return;
		}
		if (selectedIndex < 0 || options == null
				|| options.size() <= selectedIndex) {
			UShowHelper.showToast(
					this.getString(R.string.charge_card_values),
					Toast.LENGTH_LONG);
			return;
		}
		PayItem item = (PayItem) options.get(selectedIndex);
		// Id -1 marks the free-amount entry, whose value is read from moneyEdit.
		if (-1 == item.id) {
			String amountStr = moneyEdit.getText().toString();
			if (amountStr == null || amountStr.length() <= 0) {
				UShowHelper.showToast(
						this.getString(R.string.inputfillmoney),
						Toast.LENGTH_LONG);
				return;
			}

			int amount;
			try {
				amount = Integer.parseInt(amountStr);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// Non-numeric text has become 0 and is rejected here. The cap keeps amount * 100
			// inside int: 21474836 gives 2147483600.
			if (amount <= 0 || amount > Integer.MAX_VALUE / 100) {
				UShowHelper.showToast(
						this.getString(R.string.inputfillmoney),
						Toast.LENGTH_LONG);
				return;
			}
			computeTotal(amount);
			String mr = amount + "美元兑换" + (price * amount) + "金币 ,送"
					+ (sendPrice * amount) + "金币 ";
			orderRequest = new PayOrderRequest("", AppConfig.appId, amount * 100,
					payInfo.cancelUrl, payInfo.returnUrl, payInfo.notifyUrl,
					String.valueOf(UShowApp.getInstance().getUid()), mr);
			// Amounts are sent in hundredths, so 5 becomes 500.
			pendingAmount = amount * 100;
		} else {
			computeTotal(item.amount);
			pendingAmount = item.amount * 100;
			orderRequest = new PayOrderRequest(
					"", AppConfig.appId, pendingAmount, payInfo.cancelUrl, payInfo.returnUrl,
					payInfo.notifyUrl, String.valueOf(UShowApp.getInstance().getUid()),
					item.description);
		}
		requestId = orderService.requestAlipay(this, UShowApp.getInstance().getUid(),
				29, ((PayItem) options.get(selectedIndex)).id,pendingAmount,2001,agentId);
		// A dialog is created and shown only when none exists yet.
		if (loadDialog == null) {
			loadDialog = new PayLoadDialog(this,
					PayLoadDialog.DialogType.LOAD_DIALOG);
			loadDialog.setContent(this.getString(R.string.isgetorder));
			loadDialog.show();
		}

	}

	@Override
	public void onPayResult(String orderId, int result) {
		// Only a result of 1 counts as success, and it is reported for orderNo from the 2001
		// answer.
		handleOrderResult(orderNo, 1 == result, 9);
		webContainer.setVisibility(View.GONE);
	}

	@Override
	public void onPageLoaded() {

		// The hide task runs 2500 ms after a page finishes loading; onDestroy removes it if it is
		// still pending.
		mainHandler.postDelayed(new HideViewTask(this), 2500);

	}



}
