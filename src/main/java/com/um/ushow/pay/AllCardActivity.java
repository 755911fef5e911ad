/*
 * Charges coins with a prepaid card through three requests that chain through onResponse. onCreate
 * resolves the charge configuration and asks for card types (code 500); the first card type
 * returned triggers a request for its amounts (501). submitCard then asks for an order (2001),
 * whose reply hands the order number and the stored card number and password to CardPay.pay. When
 * the configuration for CHARGE_TYPE_KEY is not in the gift state, loadChargeConfig either reopens
 * the charge category screen or fetches the type list (88) up to three times. Each request keeps
 * its id in a field that is reset on reply or status and released in onDestroy, and onPayResult
 * reports the outcome and records successful charges with ChargeReporter.
 */
package com.um.ushow.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.um.payment.card.CardPayCallback;
import com.um.payment.card.CardPay;
import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.CardOption;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.PayItem;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.dialog.PayLoadDialog.DialogType;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.AlipayPacket;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerButton;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class AllCardActivity extends BasePayActivity implements View.OnClickListener, CardPayCallback, PacketCallback {

	private TextView payTitleView;
	
	ApiRequester orderService;
	
	/**
	 * PayItem amounts for the current card type; each 501 reply replaces the whole list.
	 */
	private List options;
	/**
	 * CardOption entries from the 500 reply; selectedCardTypeIndex points into this list.
	 */
	List cardTypes;
	String[] optionLabels;
	String[] cardTypeLabels;
	int selectedIndex;
	int selectedCardTypeIndex;
	int payTypeId;
	private String payCardTitle;
	
	TextView titleView;
	TextView introView;
	/**
	 * Id and category of the chosen card type; the id keys the amount request and the order, and
	 * the category is passed to CardPay.pay.
	 */
	int cardTypeId;
	String cardCategory;
	private EditText cardNoEdit;
	private EditText cardPwdEdit;
	protected ArrayAdapter optionAdapter;
	protected CornerListView optionList;
	TextView cardSubTitleView;
	protected SpinnerButton cardSubSpinner;
	
	private int cursorWidth;      //游标宽度  
	private int screenWidth;		//屏幕宽度
	
	private int typeId;
	private int chargeType;
	private int showAgent;
	/**
	 * Retry counter for the 501 request only; it is never reset.
	 */
	private int retryCount;
	
	public AllCardActivity(){
		options = new ArrayList();
		cardTypes = new ArrayList();
		optionLabels = new String[0];
		cardTypeLabels = new String[0];
		selectedIndex = -1;
		selectedCardTypeIndex = -1;
		payTypeId = -1;
		retryCount = 0;
		payCardTitle = "";
	}
	
	/**
	 * Clears the list before copying, so it always mirrors the latest reply; labels come from each
	 * item's title, and the first amount becomes selected.
	 */
	private void populateOptions(List list) {
		options.clear();
		for (int i = 0; i < list.size(); i++) {
			PayItem item = (PayItem) list.get(i);
			options.add(item);
		}
		if (options.size() > 0) {
			optionLabels = new String[options.size()];

			for (int i = 0; i < options.size(); i++) {
				PayItem opt = (PayItem) options.get(i);
				optionLabels[i] = opt.title;
			}
			setValueList(optionLabels);
			selectedIndex = 0;
			titleView.setText(optionLabels[0]);
		}
	}
	
	/**
	 * Only a non-empty list starts the follow-up amount request. The first card type becomes the
	 * selection, its id and category are stored, and its intro, when non-empty, is shown as HTML.
	 */
	private void populateCardTypes(List list) {
		cardTypes.clear();
		for (int i = 0; i < list.size(); i++) {
			CardOption item = (CardOption) list.get(i);
			cardTypes.add(item);
		}
		if (cardTypes.size() > 0) {
			cardTypeLabels = new String[cardTypes.size()];

			for (int i = 0; i < cardTypes.size(); i++) {
				CardOption opt = (CardOption) cardTypes.get(i);
				cardTypeLabels[i] = opt.name;
			}
			showOptions(cardTypeLabels);
			selectedCardTypeIndex = 0;
			cardSubTitleView.setText(cardTypeLabels[0]);
			cardTypeId = ((CardOption)cardTypes.get(0)).id;
			cardCategory = ((CardOption)cardTypes.get(0)).category;
			
			// The request id is stored so onStatus, the retry task and onDestroy can refer to this
			// request.
			optionsRequestId = orderService.requestPayTypeOptions(this, cardTypeId, 501);
			if(!TextUtils.isEmpty(((CardOption)cardTypes.get(0)).intro)){
				introView.setText(Html.fromHtml(((CardOption)cardTypes.get(0)).intro));
			}
		}
	}
	
	/**
	 * Returns true only when the charge type is found. When it is missing but the gift state
	 * already holds types, the category screen is opened and this screen finishes. Otherwise the
	 * type list is requested with code 88: ditchRetryCount goes 0, 1, 2 across three requests, and
	 * the fourth call shows a toast and finishes.
	 */
	private boolean loadChargeConfig(){
		ChargeItem config = UShowApp.getInstance().getGiftState().findPropType(chargeType);
		
		if(config != null){
			payTypeId = config.typeId;
			payCardTitle = config.title;
			typeId = config.typeId;
			
			showAgent = config.showAgent;
			if(showAgent != 0){
				hideAgentViews();
			}
		}else{
			if(null != UShowApp.getInstance().getGiftState().propTypes && UShowApp.getInstance().getGiftState().propTypes.size() > 0){
				UShowHelper.openChargeCategory(this);
				this.finish();
				return false;
			}
			if(ditchRetryCount >= 3){
				UShowHelper.showToast(this.getString(R.string.getditchfailed), 1);
				this.finish();
				return false;
			}else{
				// The reply re-enters this method through onResponse, which is how the retries
				// chain.
				ditchRequestId = orderService.requestPayTypeList(this, 88, "");
				ditchRetryCount++;
				return false;
			}
		}
		return true;
	}
	
	private void submitCard(){
		// Card number and password are kept in fields because they are only used later, when the
		// 2001 order reply arrives.
		cardNumber = cardNoEdit.getText().toString().trim();
		cardPassword = cardPwdEdit.getText().toString().trim();
		// Checks run in order (amount, card number, then password), each with its own toast.
		if(selectedIndex == -1){
			UShowHelper.showToast(getString(R.string.charge_card_values), 1);
			return;
		}else if(TextUtils.isEmpty(cardNumber)){
			UShowHelper.showToast(getString(R.string.input_card_no), 1);
			return;
		}else if(TextUtils.isEmpty(cardPassword)){
			UShowHelper.showToast(getString(R.string.input_card_pwd), 1);
			return;
		}
		// The order is requested only while no loading dialog exists, which prevents a second
		// order during a pending one.
		if(loadDialog == null){
			loadDialog = new PayLoadDialog(this, DialogType.LOAD_DIALOG);
			loadDialog.setContent(getString(R.string.charge_wait));
			loadDialog.show();
			// The selected item's amount is sent as the pay type value, alongside the item's id
			// and the current card type id.
			int paytype = ((PayItem)options.get(selectedIndex)).amount;
			orderRequestId = orderService.requestAlipay(this, UShowApp.getInstance().getUid(), cardTypeId, ((PayItem)options.get(selectedIndex)).id, paytype, 2001, agentId);
		}	
	}
	
	private void bindViews(){
		setupTitle(this, payCardTitle);
		introView = (TextView) findViewById(R.id.charge_intro_tv);
		titleView = (TextView) findViewById(R.id.charge_title_tv);
		cardSubTitleView = (TextView) findViewById(R.id.cardsub_title);
		cardNoEdit = (EditText)findViewById(R.id.lg_email_edit);
		cardPwdEdit = (EditText)findViewById(R.id.lg_pwd_edit);
		cardSubSpinner = (SpinnerButton) findViewById(R.id.id_cardsub);
		cardSubSpinner.showPopup(R.layout.listview_charge_values, new AllCardValueListSetup(this));
		spinner = (SpinnerButton) findViewById(R.id.charge_phone_rly);
		spinner.showPopup(R.layout.listview_charge_values, new AllCardTypeListSetup(this));
		
	}
	
	private void initCursor() {
		Bitmap cursor = BitmapFactory.decodeResource(this.getResources(), R.drawable.cursor);
				
		cursorWidth = cursor.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获取分辨率宽度
		int offset = (screenWidth / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 将偏移量设置到Matrix中

	}
	

	/**
	 * Number of 88 requests made so far, capped at three by loadChargeConfig.
	 */
	private int ditchRetryCount = 0;
	private String orderNumber;
	/**
	 * Amount and card type id of the last order sent to CardPay; onPayResult reuses them for the
	 * charge record.
	 */
	private int paidAmount = 0;
	private int orderCardType = -1;
	/**
	 * Static handle set to a ChargeHandler in onCreate and cleared in onDestroy.
	 */
	public static Handler cardHandler = null;

	private String cardNumber;

	private String cardPassword;
	
	/**
	 * Each id is -1 when its request is not pending; onDestroy releases the ones still set.
	 */
	private int cardTypeRequestId = -1;
	private int ditchRequestId = -1;
	private int orderRequestId = -1;
	int optionsRequestId = -1;
	
	/**
	 * One Runnable is reused for every 501 retry; it is built during construction, so it captures
	 * this instance.
	 */
	private Runnable retryOptionsTask = new AllCardOrderTask(this);

	@Override
	public void onStatus(int type, String message, int requestCode) {
		// Options status: up to four retries, 1500 ms apart.
		if(501 == requestCode){
			optionsRequestId = -1;
			if(retryCount < 4){
				retryCount++;
				handler.postDelayed(retryOptionsTask, 1500);
			}
		}else if(500 == requestCode){
			cardTypeRequestId = -1;
			handler.postDelayed(new AllCardNotifyTask(this), 1500);
		}else if(88 == requestCode){
			ditchRequestId = -1;
		}else if(2001 == requestCode){
			orderRequestId = -1;
			UShowHelper.showToast(this.getString(R.string.submit_fail_for_net), 1);
			dismissLoadDialog();
		}else{
			UShowHelper.showToast(this.getString(R.string.submit_fail_for_net), 1);
			dismissLoadDialog();
		}	
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestCode) {
		AlipayPacket orderData;
		try{
			// Order reply: a missing order or a non-zero resultCode ends the attempt. Otherwise
			// the order number is shown in the dialog and CardPay.pay starts; if it returns false,
			// the dialog is dismissed with a parameter error toast.
			if(2001 == requestCode){
				orderRequestId = -1;
				orderData = response.getOrderData();
				if(orderData == null || response.resultCode != 0){
					dismissLoadDialog();
					UShowHelper.showToast(getString(R.string.getorderfailed), 0);
					return;
				}else{
					orderNumber = orderData.orderId;
					loadDialog.setContent(this.getString(R.string.order_no) + ":" +orderNumber);
					int paytype = ((PayItem)options.get(selectedIndex)).amount;
					boolean isOk = CardPay.pay(this, this, "", orderNumber, cardCategory, cardNumber, cardPassword, paytype);
					// Stored even when pay returns false; onPayResult reads these values.
					paidAmount = paytype;
					orderCardType = ((CardOption)cardTypes.get(selectedCardTypeIndex)).id;
					if(!isOk){
						UShowHelper.showToast(getString(R.string.param_error), 0);
						dismissLoadDialog();
					}
				}
				
			}else if(501 == requestCode){
				optionsRequestId = -1;
				// A missing reply or a null item array closes the screen with a toast; an empty
				// array only returns, leaving the loading dialog up.
				if(response == null){
					UShowHelper.showToast(this.getString(R.string.charge_card_values_fail), 0);
					this.finish();
					return;
				}
				PayItem[] items = null;
				
				items = response.getPayItems();
				if(items == null){
					UShowHelper.showToast(this.getString(R.string.charge_card_values_fail), 0);
					this.finish();
					return;
				}
				
				int count = items.length;
				if(count > 0){
					List options = new ArrayList();
					for(int i = 0;i < count;i++){
						options.add(items[i]);
					}
					this.populateOptions(options);
				}else{
					return;
				}
				dismissLoadDialog();
			}else if(88 == requestCode){
				ditchRequestId = -1;
				ChargeItem[] qItems = null;
				
				qItems = response.getChargeItems();
				
				UShowApp.getInstance().getGiftState().setPropTypes(qItems);
				if(loadChargeConfig()){
					payTitleView.setText(payCardTitle);
				}				
			}else if(500 == requestCode){
				// Card types reply: empty or missing data returns without dismissing the loading
				// dialog.
				cardTypeRequestId = -1;
				if(response == null){
					return;
				}
				CardOption[] options = null;
				options = response.getCardOptions();
				if(options == null){
					return;
				}
				
				int count = options.length;
				if(count > 0){
					List options1 = new ArrayList();
					for(int i = 0;i < count;i++){
						options1.add(options[i]);
					}
					this.populateCardTypes(options1);
				}else{
					return;
				}
				dismissLoadDialog();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onPayResult(String orderNo, Boolean isSuccess, int resultCode, String paySn) {
		// Every result goes to the inherited handleOrderResult; only successful payments are also
		// recorded, with the stored card type id and amount.
		handleOrderResult(orderNo, isSuccess, 5);
		if(isSuccess){
			ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(orderNo, "", "", orderCardType, paidAmount);
		}
	}
	
	/**
	 * Does nothing while optionList is null; otherwise it replaces the adapter with one built from
	 * the given labels.
	 */
	protected void showOptions(String[] optionlabels) {
		if (optionList != null) {
			optionAdapter = new ArrayAdapter(this, R.layout.list_item_charge_values, optionlabels);
			optionList.setAdapter(optionAdapter);
			optionAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rg_confirm_btn:
			submitCard();
			break;
		}
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Keeps the soft keyboard hidden when the screen opens, even though the screen has text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_charge_allcard);  		
		initViews();
		orderService = ((UShowApp)getApplication()).getRequestManager();
		chargeType = this.getIntent().getIntExtra("CHARGE_TYPE_KEY", -1);
		// A non-negative charge type is looked up in the gift state; otherwise typeid,
		// paycardtypeid, paycardtitle and showagent come from the intent extras.
		if(chargeType >= 0){
			loadChargeConfig();
		}else{
			typeId = this.getIntent().getIntExtra("typeid", 0);
			payTypeId = this.getIntent().getIntExtra("paycardtypeid", 0);
			payCardTitle = this.getIntent().getStringExtra("paycardtitle");
			
			showAgent = this.getIntent().getIntExtra("showagent", 0);
			if(showAgent != 0){
				hideAgentViews();
			}
		}

		initCursor();
		bindViews();
		cardHandler = new ChargeHandler(this);

		// typeId, set by either branch above, selects which card types are requested; the chain to
		// the amounts starts from this reply.
		cardTypeRequestId = orderService.requestRechargeTypes(this, typeId, 500);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handler along with its queued messages.
		if(cardHandler != null){
			cardHandler.removeCallbacksAndMessages(null);
			cardHandler = null;
		}
		// Each pending request is handed back to orderService with isEnabled(id, true), and its id
		// is reset.
		if (cardTypeRequestId != -1 && orderService != null) {
			orderService.isEnabled(cardTypeRequestId, true);
			cardTypeRequestId = -1;
		}
		
		if (ditchRequestId != -1 && orderService != null) {
			orderService.isEnabled(ditchRequestId, true);
			ditchRequestId = -1;
		}

		if (orderRequestId != -1 && orderService != null) {
			orderService.isEnabled(orderRequestId, true);
			orderRequestId = -1;
		}
		if (optionsRequestId != -1 && orderService != null) {
			orderService.isEnabled(optionsRequestId, true);
			optionsRequestId = -1;
		}
	}


}
