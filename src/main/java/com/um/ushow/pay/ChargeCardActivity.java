/*
 * Card top-up screen: it settles the card type, loads that card's denominations, takes a card
 * number and password, creates an order on the server, then hands the order to CardPay. With a
 * CHARGE_TYPE_KEY extra, the type comes from the cached pay-type list, which is fetched with
 * request type 88 when the cache is empty; without one, it comes from paycard* extras. Replies
 * arrive in onResponse and failures in onStatus, told apart by request type: 88 pay types, 501
 * denominations, 2001 order. CardPay answers through onPayResult, which passes the outcome to
 * handleOrderResult.
 */
package com.um.ushow.pay;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.um.payment.card.CardPay;
import com.um.payment.card.CardPayCallback;
import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.PayItem;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.AlipayPacket;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.SpinnerButton;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeCardActivity extends BasePayActivity implements View.OnClickListener, CardPayCallback, PacketCallback{
	int cardTypeId = -1;
	private String cardTypeMark;

	TextView titleView;
	private EditText cardNoEdit;
	private EditText cardPwdEdit;

	private String cardNo;
	private String cardPwd;

	private String cardTitle = "";
	private TextView cardTitleView;
	/**
	 * Denominations from the last 501 reply; valueNames holds their titles, and selectedIndex
	 * stays -1 until a non-empty list loads.
	 */
	private List valueList = new ArrayList();
	String[] valueNames = {};
	int selectedIndex = -1;
	private TextView introView;

	private int cursorWidth;
	private int screenWidth;

	/**
	 * Each *RequestId holds an outstanding request id, or -1 when there is none; replies and
	 * failures reset it.
	 */
	ApiRequester netClient;
	private int ditchRetries = 0;
	private String orderNo;

	private int cardValuesRetries = 0;

	private int showAgent = 0;

	private int chargeType = 0;
	private int payValue = 0;
	private int ditchRequestId = -1;
	private int orderRequestId = -1;
	int cardValuesRequestId = -1;
	/**
	 * Set to a ChargeHandler in onCreate, then emptied and nulled in onDestroy.
	 */
	public static Handler activeHandler = null;


	private void loadValues(List orderList) {
		valueList.clear();
		for (int i = 0; i < orderList.size(); i++) {
			PayItem chargeItem = (PayItem) orderList.get(i);
			valueList.add(chargeItem);
		}

		// An empty list leaves the names and selection unchanged; otherwise the first entry is
		// selected and its title shown.
		if (valueList.size() > 0) {
			valueNames = new String[valueList.size()];
			for (int i = 0; i < valueList.size(); i++) {
				PayItem order = (PayItem) valueList.get(i);
				valueNames[i] = order.title;
			}
			setValueList(valueNames);
			selectedIndex = 0;
			titleView.setText(valueNames[0]);
		}
	}

	/**
	 * Returns true only when chargeType is in the cached pay types. If it is missing and the cache
	 * is non-empty, the category screen opens and this one finishes. If the cache is empty, a
	 * type-88 request is sent, up to 3 in total, and after that a toast is shown and the screen
	 * finishes. In both failing cases cardTypeId stays -1.
	 */
	private boolean loadCardType() {
		boolean result = true;
		ChargeItem ditchItem = UShowApp.getInstance().getGiftState().findPropType(chargeType);
		if (ditchItem != null) {
			cardTypeId = ditchItem.typeId;
			cardTypeMark = ditchItem.typeMark;
			cardTitle = ditchItem.title;
			showAgent = ditchItem.showAgent;

			if (showAgent != 0) {
				hideAgentViews();
			}
		} else {
			if (UShowApp.getInstance().getGiftState().propTypes != null && UShowApp.getInstance().getGiftState().propTypes.size() > 0) {
				UShowHelper.openChargeCategory(this);
				finish();
				result = false;
			} else {
				if (ditchRetries < 3) {
					ditchRequestId = netClient.requestPayTypeList(this,
							88, "");
					ditchRetries++;
				} else {
					UShowHelper.showToast(this.getString(R.string.getditchfailed), Toast.LENGTH_LONG);
					finish();
				}
				result = false;

			}
		}
		return result;
	}

	private void requestCardValues() {
		cardValuesRequestId = netClient.requestPayTypeOptions(
				ChargeCardActivity.this, cardTypeId,
				501);
	}
	
	/**
	 * Unlike the order dialog, this one can be cancelled with Back.
	 */
	private void showLoadingDialog() {
		loadDialog = new PayLoadDialog(this, PayLoadDialog.DialogType.LOAD_DIALOG);
		loadDialog.setCancelOnBack(true);
		loadDialog.setContent(getString(R.string.detail_loading_wait));
		loadDialog.setOnCancelListener(new ChargeCardCancelListener(this));
		loadDialog.show();
	}

	private void initViews2() {
		setupTitle(this, cardTitle);
		introView=(TextView)findViewById(R.id.charge_intro_tv);
		titleView = (TextView) findViewById(R.id.charge_title_tv);
		cardNoEdit = (EditText) findViewById(R.id.lg_email_edit);
		cardPwdEdit = (EditText) findViewById(R.id.lg_pwd_edit);

		spinner = (SpinnerButton) findViewById(R.id.charge_phone_rly);
		spinner.showPopup(R.layout.listview_charge_values, new ChargeCardListSetup(this));

		if (4 == cardTypeId) {
			cardNoEdit.setHint(getString(R.string.series_number));
		}
	}
	
	private void initCursor() {
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获取分辨率宽度

		// Example: a 1080 px screen and a 40 px cursor give (540 - 40) / 2 = 250.
		int offset = (screenWidth / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	@Override
	public void onStatus(int status, String msg, int type) {
		// A failed 501 request is retried at most 4 times by posting ChargeCardOrderTask 1500 ms
		// later. A failed type-88 request is not retried here.
		if (501 == type) {	
			cardValuesRequestId = -1;
			if (cardValuesRetries < 4) {
				cardValuesRetries++;
				handler.postDelayed(new ChargeCardOrderTask(this), 1500);
			}
		} else if (88 == type) {
			ditchRequestId = -1;
		} else if (2001 == type) {
			orderRequestId = -1;
			UShowHelper.showToast(this.getString(R.string.submit_fail_for_net), Toast.LENGTH_LONG);
			dismissLoadDialog();
		} else {
			UShowHelper.showToast(this.getString(R.string.submit_fail_for_net), Toast.LENGTH_LONG);
			dismissLoadDialog();
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int type) {
		try {
			if (2001 == type) {
				orderRequestId = -1;
				AlipayPacket order = response.getOrderData();
				// The order is usable only when it is non-null with resultCode 0. payValue keeps
				// the amount for the record made in onPayResult, and a false from CardPay.pay
				// shows param_error.
				if (order != null && response.resultCode == 0) {
					orderNo = order.orderId;
					loadDialog.setContent(getString(R.string.order_no)
							+ ":" + orderNo);

					int value = ((PayItem) valueList.get(selectedIndex)).amount;
					boolean fillFlag = CardPay.pay(this, this, "", orderNo,
							cardTypeMark, cardNo, cardPwd, value);
					payValue = value;
					if (!fillFlag) {
						UShowHelper.showToast(getString(R.string.param_error), Toast.LENGTH_SHORT);
						dismissLoadDialog();
					}
				} else {
					dismissLoadDialog();
					UShowHelper.showToast(getString(R.string.getorderfailed), Toast.LENGTH_SHORT);
				}
			} else if (501 == type) {
				cardValuesRequestId = -1;
				// A non-null item array returns here even when it is empty; only a null response
				// or array shows the toast and closes the screen.
				if (response != null) {
					PayItem[] orders = response.getPayItems();
					if (orders != null) {
						int length = orders.length;
						if (length > 0) {
							List orderList = new ArrayList();
							for (int i = 0; i < length; i++) {
								orderList.add(orders[i]);
							}
							loadValues(orderList);
							dismissLoadDialog();
						}
						if(!TextUtils.isEmpty(response.getStringData())){	
							introView.setText(Html.fromHtml(response.getStringData()));
						}							
						return;
					}
				}
				UShowHelper.showToast(this.getString(R.string.charge_card_values_fail), Toast.LENGTH_SHORT);
				ChargeCardActivity.this.finish();

				// 获取支付方式失败
			} else if (88 == type) {
				ditchRequestId = -1;
				// The list refreshes the shared cache before loadCardType runs again;
				// denominations are requested only on a match.
				ChargeItem[] ditchces = response.getChargeItems();
				UShowApp.getInstance().getGiftState().setPropTypes(ditchces);
				if (loadCardType()) {
					if (cardTitleView != null) {
						cardTitleView.setText(cardTitle);
					}
					requestCardValues();
				}
				// 获取支付方式成功
			}
		} catch (Exception e) {
			// Any exception while handling a reply is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	@Override
	public void onPayResult(String orderNo, Boolean resultCode, int i, String info) {
		// Only successful payments are recorded, using payValue from the order step.
		handleOrderResult(orderNo, resultCode, 0);
		if (resultCode) {
			ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(orderNo, "", "", -1, payValue);
		}
	}

	private void submitCharge() {

		cardNo = cardNoEdit.getText().toString().trim();
		cardPwd = cardPwdEdit.getText().toString().trim();

		// Checks run in this order: denomination, card number, password. The first one that fails
		// shows its toast, and nothing is sent.
		if (selectedIndex == -1) {
			UShowHelper.showToast(getString(R.string.charge_card_values), Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(cardNo)) {
			UShowHelper.showToast(getString(R.string.input_card_no), Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(cardPwd)) {
			UShowHelper.showToast(getString(R.string.input_card_pwd), Toast.LENGTH_LONG);
		} else {

			// While loadDialog exists, taps send nothing, so a second order cannot start until the
			// dialog is dismissed.
			if (loadDialog == null) {
				loadDialog = new PayLoadDialog(this, PayLoadDialog.DialogType.LOAD_DIALOG);
				loadDialog.setContent(getString(R.string.charge_wait));
				loadDialog.show();

				int value = ((PayItem) valueList.get(selectedIndex)).amount;

				orderRequestId = netClient.requestAlipay(this,
						UShowApp.getInstance().getUid(), cardTypeId,
						((PayItem) valueList.get(selectedIndex)).id, value,
						2001, agentId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rg_confirm_btn:
			submitCharge();

			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_charge_card);
		initViews();

		netClient = ((UShowApp) getApplication()).getRequestManager();

		// A value of 0 or more uses the cache lookup; the default -1 reads the paycard* extras,
		// with the type id defaulting to 0.
		chargeType = this.getIntent().getIntExtra("CHARGE_TYPE_KEY", -1);
		if (chargeType >= 0) {
			loadCardType();
		} else {
			cardTypeId = this.getIntent().getIntExtra("paycardtypeid", 0);
			cardTypeMark = this.getIntent().getStringExtra("paycardtypemark");
			cardTitle = this.getIntent().getStringExtra("paycardtitle");

			showAgent = this.getIntent().getIntExtra("showagent", 0);

			if (showAgent != 0) {
				hideAgentViews();
			}
		}

		initCursor();
		initViews2();
		
		activeHandler = new ChargeHandler(this);
		
		// Created here if absent, because onOrderSucceeded adds to it.
		if(UShowApp.getInstance().getGiftState().payManager == null){
			UShowApp.getInstance().getGiftState().payManager = new PayOrderQueue(UShowApp.getInstance());
		}

		// Skipped while cardTypeId is -1; a later type-88 reply then starts the request through
		// loadCardType.
		if (cardTypeId >= 0) {
			requestCardValues();
			showLoadingDialog();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(ChargeCardActivity.activeHandler != null){
			ChargeCardActivity.activeHandler.removeCallbacksAndMessages(null);
			ChargeCardActivity.activeHandler = null;
		}

		// Each outstanding request is passed to netClient.isEnabled(id, true), and its id is
		// reset.
		if (ditchRequestId != -1) {
			if (null != netClient) {
				netClient.isEnabled(ditchRequestId, true);
				ditchRequestId = -1;
			}
		}
		if (orderRequestId != -1) {
			if (null != netClient) {
				netClient.isEnabled(orderRequestId, true);
				orderRequestId = -1;
			}
		}
		if (cardValuesRequestId != -1) {
			if (null != netClient) {
				netClient.isEnabled(cardValuesRequestId, true);
				cardValuesRequestId = -1;
			}
		}
	}
}
