/*
 * Lets the user buy coins through Alipay. onCreate resolves the charge type's price settings from
 * the app's gift state or from intent extras, binds the views, then asks orderService for the
 * selectable amounts under request code 501. The reply fills the value spinner and adds a trailing
 * "other amount" entry whose id is -1; a failed request is retried up to four times. submitPayment
 * turns the chosen or typed amount into an AlipayPayment order. The payment callbacks are
 * forwarded as messages to messageHandler (what 1 for a result, 2 when prepared, 3 on failure),
 * and onDestroy clears the handlers and hands back any pending request.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.um.payment.alipay.AlipayPayment;
import com.um.payment.alipay.PaymentCallback;
import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.PayItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.dialog.PayLoadDialog.DialogType;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.SpinnerButton;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class AlipayActivity extends BasePayActivity implements View.OnClickListener, PaymentCallback, PacketCallback {
	/**
	 * Static so other code can reach the live screen; set to a ChargeHandler in onCreate and reset
	 * to null in onDestroy after its queued messages are dropped.
	 */
	public static Handler payHandler = null;
	protected ApiRequester orderService;
	protected EditText moneyEdit;
	/**
	 * Raw List of PayItem entries; selectedIndex (-1 until options arrive) points into both this
	 * list and optionLabels.
	 */
	protected List options;
	protected String[] optionLabels;
	protected int selectedIndex;
	protected TextView titleView;
	protected TextView readmeView;
	protected int launchMode;
	protected UserInfo userInfo;
	protected int cursorWidth;      //游标宽度  
	protected int screenWidth;		//屏幕宽度
	protected int chargeType;
	protected int payTypeId;
	protected String payTitle;
	/**
	 * Per-unit values that computeTotal combines with the number of coins.
	 */
	protected int price;
	protected int sendPrice;
	protected int totalCoins;
	
	private int showAgent;
	
	/**
	 * Amount of the last order sent to AlipayPayment.
	 */
	protected int pendingAmount;
	/**
	 * Counts retries of the 501 options request; it is never reset, so at most four retries happen
	 * over the screen's lifetime.
	 */
	private int retryCount;
	/**
	 * Id of the outstanding options request, -1 when none is pending; onDestroy uses it to release
	 * the request.
	 */
	int orderRequestId;
	protected SpinnerButton valueSpinner;
	
	
	public AlipayActivity(){
		options = new ArrayList();
		optionLabels = new String[0];
		selectedIndex = -1;
		retryCount = 0;
		pendingAmount = 0;
		orderRequestId = -1;
		// Created in the constructor so callbacks can post to it as soon as the object exists.
		messageHandler = new AlipayHandler(this);
	}
	protected Handler messageHandler;

	@Override
	public void setState(int stepIndex) {
		// Only step 1 is reported to statistics; other steps are ignored.
		if(stepIndex == 1){
			StatisticsReporter.reportAlipayStep();
		}
	}

	@Override
	public void onStatus(int type, String message, int requestCode) {
		// A status report for the options request (501) clears the pending id and schedules
		// AlipayOrderTask after 1500 ms, until retryCount reaches 4.
		if(501 == requestCode){
			orderRequestId = -1;
			if(retryCount < 4){
				retryCount++;
				handler.postDelayed(new AlipayOrderTask(this), 1500);
			}
		}		
	}
	
	/**
	 * Filled by onSuccess: extraInfo takes the url argument and payInfo takes card_number, while
	 * the payInfo argument itself travels as message.obj.
	 */
	String extraInfo;
	String payInfo;

	@Override
	public void onResult(Activity activity, String payInfo, String errorCode) {
		LogUtil.log("UMAlipay", "" + payInfo + "errorCode=" + errorCode);
		// arg1 0 marks a result reported through onResult; onSuccess sends the same what with arg1
		// 1.
		Message message = new Message();
		message.what = 1;
		message.arg1 = 0;
		message.obj = payInfo;
		this.messageHandler.sendMessage(message);
	}

	@Override
	public void onSuccess(Activity activity, String payInfo, String url, String card_number) {
		LogUtil.log("UMAlipay", "" + payInfo);
		Message message = new Message();
		message.what = 1;
		message.arg1 = 1;
		message.obj = payInfo;
		this.extraInfo = url;
		this.payInfo = card_number;
		this.messageHandler.sendMessage(message);
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestCode) {
		try{
			switch(requestCode){
			// Missing or empty replies return early and leave the loading dialog showing; only a
			// reply with at least one item dismisses it.
			case 501:
				orderRequestId = -1;
				if(response == null){
					return;
				}
				PayItem[] items = null;
				
				items = response.getPayItems();
				if(items == null){
					return;
				}
				// The reply's string data, when present, is HTML and is shown as the readme text.
				if(!TextUtils.isEmpty(response.getStringData())){
					readmeView.setText(Html.fromHtml(response.getStringData()));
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
				break;
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the existing options without clearing, then always adds the "other amount" item
	 * with id -1, so the custom-entry choice is the last label. Example: two server items give
	 * three labels, and selectedIndex 0 points at the first server item.
	 */
	protected void populateOptions(List items) {
		for (int i = 0; i < items.size(); i++) {
			PayItem item = (PayItem) items.get(i);
			options.add(item);
		}
		PayItem item = new PayItem(-1, this.getString(R.string.othernum), "", "", 0);
		options.add(item);
		if (options.size() > 0) {
			optionLabels = new String[options.size()];

			for (int i = 0; i < options.size(); i++) {
				PayItem opt = (PayItem) options.get(i);
				optionLabels[i] = opt.title;
			}
			setValueList(optionLabels);
			
			titleView.setText(optionLabels[0]);
			selectedIndex = 0;
		}
	}
	
	@Override
	public void onFailed() {
		messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onError(int errorCode) {
		messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onPrepared() {
		messageHandler.sendEmptyMessage(2);
	}
	
	protected void computeTotal(int coins) {
		// Equals (price + sendPrice) * coins; with price 10, sendPrice 2 and 5 coins the total is
		// 60.
		totalCoins = price * coins + sendPrice * coins;
	}
	
	protected void bindViews(){
		setupTitle(this, payTitle);
		moneyEdit = (EditText) findViewById(R.id.id_money_edit);
		titleView = (TextView) findViewById(R.id.alipay_title);
		readmeView = (TextView) findViewById(R.id.id_readme);
		valueSpinner = (SpinnerButton) findViewById(R.id.alipay_select);
		valueSpinner.showPopup(R.layout.listview_charge_values, new AlipayListSetup(this));

	}
	
	protected void initCursor() {
		// Measures the cursor bitmap against half the screen width; for example, a 1080 px screen
		// and a 40 px cursor give an offset of (540 - 40) / 2 = 250.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获取分辨率宽度
		int offset = (screenWidth / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 将偏移量设置到Matrix中

	}
	
	protected void submitPayment(){
		// Guards the index against both the initial -1 and a list shorter than the selection.
		if(selectedIndex < 0 || options == null || options.size() <=selectedIndex){
			UShowHelper.showToast(getString(R.string.charge_card_values), 1);
			return;
		}
		PayItem option = (PayItem)options.get(selectedIndex);
		// The id -1 entry means the user types the amount.
		if(-1 == option.id){
			String money = moneyEdit.getText().toString();
			if(money == null || money.length() <= 0){
				UShowHelper.showToast(getString(R.string.inputfillmoney), 1);
				return;
			}
			int amount;
			try {
				// Text that is not a number, or is too large for an int such as "99999999999",
				// becomes 0 and is rejected by the next check, as is negative input.
				amount = Integer.parseInt(money);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if(amount <= 0){
				UShowHelper.showToast(getString(R.string.inputfillmoney), 1);
				return;
			}
			this.computeTotal(amount);
			StatisticsReporter.reportAlipayCharge(amount);
			AlipayPayment mAlipayPayment = new AlipayPayment(this, this);
			// Custom amounts go out with item id 0 and the inherited agentId.
			mAlipayPayment.requestOrder(this, this.getString(R.string.ushow_coins), this.getString(R.string.ushow_coins), (int)UShowApp.getInstance().getUid(), amount, 0, agentId);
			pendingAmount = amount;
		}else{
			StatisticsReporter.reportAlipayCharge(option.amount);
			this.computeTotal(option.amount);
			AlipayPayment mAlipayPayment = new AlipayPayment(this, this);
			// Preset amounts send the option's own id and amount.
			mAlipayPayment.requestOrder(this, "ushow", "Audi", (int)UShowApp.getInstance().getUid(), option.amount, option.id, agentId);
			pendingAmount = option.amount;
		}
		// The dialog is only created when none exists, so a second tap does not stack another
		// dialog; the order request itself is still sent again.
		if(loadDialog == null){
			loadDialog = new PayLoadDialog(this, DialogType.LOAD_DIALOG);
			loadDialog.setContent(getString(R.string.isgetorder));
			loadDialog.show();
		}
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rg_confirm_btn:
			submitPayment();
			break;
		}
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_alipay);  		
        initViews();
        // orderService must be set before the options request at the end of this method.
        orderService = ((UShowApp)getApplication()).getRequestManager();
		launchMode = this.getIntent().getIntExtra("PUSH_ID_KEY", 0);
		chargeType = this.getIntent().getIntExtra("CHARGE_TYPE_KEY", -1);
		userInfo = UShowApp.getInstance().getUserInfo();
		AlipayActivity.payHandler = new ChargeHandler(this);
		// A non-negative CHARGE_TYPE_KEY selects settings from the gift state and finishes the
		// screen if that type is unknown. Otherwise each value comes from its own intent extra,
		// with numeric ones defaulting to 0.
		if(chargeType >= 0){
			ChargeItem config = UShowApp.getInstance().getGiftState().findPropType(chargeType);
			if(config == null){
				UShowHelper.showToast(this.getString(R.string.charge_param_error), 1);
				this.finish();
				return;
			}else{
				payTypeId = config.typeId;
				payTitle = config.title;
				price = config.price;
				sendPrice = config.sendPrice;
				
				showAgent = config.showAgent;
			}
		}else{
			payTypeId = this.getIntent().getIntExtra("paytypeid", 0);
			payTitle = this.getIntent().getStringExtra("paytitle");
			price = this.getIntent().getIntExtra("price", 0);
			sendPrice = this.getIntent().getIntExtra("sendprice", 0);
			
			showAgent = this.getIntent().getIntExtra("showagent", 0);
		}
		if(showAgent != 0){
			hideAgentViews();
		}

		initCursor();
		// Views are bound before the options request, since its reply writes into readmeView and
		// titleView.
		bindViews();
		orderRequestId = orderService.requestPayTypeOptions(this, payTypeId, 501);
		showLoadDialog(this.getString(R.string.detail_loading_wait), true);
    }  
    
    @Override
    protected void onDestroy() {
         // Queued retries and messages are dropped so none of them runs after the screen is gone.
         super.onDestroy();
         if (handler != null) {
        	 handler.removeCallbacksAndMessages(null);
         }
         if(messageHandler != null){
        	 messageHandler.removeCallbacksAndMessages(null);
         }
         if(AlipayActivity.payHandler != null){
        	 AlipayActivity.payHandler.removeCallbacksAndMessages(null);
        	 AlipayActivity.payHandler = null;
         }
		// A request still in flight is handed back to orderService with isEnabled(id, true), and
		// the id is reset.
		if (orderRequestId != -1 && orderService != null) {
			orderService.isEnabled(orderRequestId, true);
			orderRequestId = -1;
		}
    }

}
