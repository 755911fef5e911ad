/*
 * Offers the charge channels of the mmpay PayManager, creates an order when a row is tapped and
 * reports the purchase result. onCreate takes the texts and rates from the gift state's ChargeItem
 * for CHARGE_TYPE_KEY or from intent extras. When the type is not known locally, it asks the
 * server for the pay-type list and setup finishes in onResponse. PayManager then calls onMessage:
 * code 10000 with arg1 100 starts a charge, whose channel list comes back in onResult and becomes
 * rows in showChargeList, and code 10001 carries the purchase outcome. payment stays null until a
 * rate source is found, and finish picks its result extras from that.
 */
package com.um.ushow.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.payment.mmpay.PayCallback;
import com.um.payment.mmpay.PayManager;
import com.um.payment.network.data.ChannelData;
import com.um.ushow.UShowApp;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class MMPayActivity extends BasePayActivity implements View.OnClickListener,
	                                                           AdapterView.OnItemClickListener, PayCallback, PacketCallback {
	
    protected int chargeType = -1;
    
    protected String chargeDescription;
    protected String feeTips;
    protected String title;
    protected int goldRate;
    protected int giftRate;
    /**
     * Used only by formatDescription; the intent-extras branch of onCreate leaves it at 0 and
     * extraText null, so no extra text is added.
     */
    protected int extraRate;
    protected String extraText;
    
    protected View loadingView;
    protected LinearLayout chargeListLayout;
    protected LinearLayout listLayout;
    protected View limitView;
    protected Button limitButton;
    protected View scrollView;

    protected TextView introView;
    protected TextView limitText;
    
    /**
     * Set when a row is tapped; its totalFee is recorded when onMessage reports a success.
     */
    protected ChannelData selectedItem = null;
    public static Handler chargeHandler = null;

    public ArrayList items;
    
    /**
     * Created only once the rates are known, in onCreate or onResponse; finish checks it for null.
     */
    protected PayManager payment;
    protected UserInfo user;
    
    private ApiRequester requestManager;
    /**
     * Id returned by createOrder, recorded together with payment.getOrderId() on success.
     */
    private String orderId;
    /**
     * -1 until onMessage sees a successful result code and sets it to 1.
     */
    private int payState = -1;
    /**
     * Receives message 111 1500 ms after the charge starts; onDestroy clears it so that message is
     * not delivered after destruction.
     */
    private Handler delayHandler = new MMPayHandler(this);
    
    /**
     * With totalFee 2000, cash is 20; with extraRate 5 and extraText "+%x", "+100" is appended
     * after the placeholders are filled. Nothing is appended when extraText lacks %x.
     */
    protected String formatDescription(String des, ChannelData item) {
    	
    	int cash = item.totalFee/100;
    	
        des = des.replace("%d", "" + (cash));
        des = des.replace("%m", "" + (goldRate * cash));
        des = des.replace("%n", "" + (giftRate * cash));

        if (extraText != null && extraText.contains("%x")) {
        	String extraDescription = extraText.replace("%x", "" + ((cash) * extraRate));
        	des = des + extraDescription;
        }
        
        return des;
    }
    
	@Override
	public void onStatus(int serial, String error, int channel) {
		// 88 matches the id that onCreate passes to requestPayTypeList; any other channel is
		// ignored here.
		if (88 == channel) {
			dismissLoadDialog();
			UShowHelper.showToast(getString(R.string.submit_fail_for_net), Toast.LENGTH_LONG);
			finish();
		}
	}
	
	/**
	 * True from the start of a charge until onResult arrives.
	 */
	boolean pending = false;

	@Override
	public void onMessage(Message msg) {
		// An arg1 of 100 starts fetching channels for the user; any other arg1 shows the
		// init-error dialog.
		if (10000 == msg.what) {
			if (100 == msg.arg1) {
				payment.startCharge((int)user.getUid());
				pending = true;
				delayHandler.sendEmptyMessageDelayed(111, 1500);
			} else {
				showFailDialog(getString(R.string.pay_init_error));
			}
		} else if (10001 == msg.what) {
			
			// these two codes produce no order result
			if (401 == msg.arg1 || 222 == msg.arg1) {
				return;
			}
			
			// Only 102 and 104 count as success; every other code is reported as a failure.
			boolean result = 102 == msg.arg1 || 104 == msg.arg1;
			handleOrderResult(payment.getOrderId(), result, 4);
			if (result) {
				payState = 1;
				ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(payment.getOrderId(), orderId, "" + msg.what, 20, selectedItem.totalFee);
			}
		} else if (10002 != msg.what && 10003 != msg.what) {
			int what = msg.what;
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int nOldDataFlag) {
		
		// Only the response to request 88 from onCreate is handled; responses with other ids are
		// ignored.
		if (nOldDataFlag == 88) {
			
			ChargeItem[] chargetItems = response.getChargeItems();
			dismissLoadDialog();
			
			boolean result = false;
			
			if (null != chargetItems && chargetItems.length > 0) {
				for (int i = 0; i < chargetItems.length; i++) {
					// Takes the first item whose id matches chargeType, copies its texts and
					// rates, and only then creates payment.
					if (chargeType == chargetItems[i].id) {
						result = true;
						
						chargeDescription = chargetItems[i].description;
						feeTips = chargetItems[i].feeTips;
						title = chargetItems[i].title;
				        goldRate = chargetItems[i].price;
				        giftRate = chargetItems[i].sendPrice;
				        extraRate = chargetItems[i].extraRate;
				        extraText = chargetItems[i].extraText;
				        
				        payment = PayManager.create(this, this);
						
						if (!TextUtils.isEmpty(chargeDescription)) {
							introView.setText(Html.fromHtml(chargeDescription));
						}
						
						break;
					}
				}
			}
			
			// No match finishes with payment still null, so finish returns paystate -1.
			if (!result) {
				UShowHelper.showToast(getString(R.string.mm_payservice_closed), Toast.LENGTH_LONG);
				finish();
				return;
			}
			
			
		}
		
	}
    
    @Override
	public void onResult(List list, int serial) {
		
    	// Clears the pending flag that onMessage set when the charge started.
    	pending = false;
    	
    	dismissLoadDialog();
    	
    	String msg = "";
    	boolean toast = false;
    	
    	// Serial 0 with rows builds the list and 0 without rows gives no_config_channel. -1 gives
    	// the gateway error, 5 and 6 show the day or month limit panel, and other values use
    	// payment's own error message.
    	if (serial == 0) {
    		if (list != null && list.size() > 0) {
    			items = (ArrayList) list;
        		showChargeList();
    		} else {
    			msg = getString(R.string.no_config_channel);
    			toast = true;
    		}
    		
    	} else if (serial == -1) {
    		
    		msg = getString(R.string.getwayerror);
			toast = true;
    		
    	} else if (serial == 5
    			|| serial == 6) {
    		
    		if (serial == 5) {
    			limitText.setText(getString(R.string.pay_day_limit));
    		} else {
    			limitText.setText(getString(R.string.pay_month_limit));
    		}
    		
    		limitView.setVisibility(View.VISIBLE);
    		scrollView.setVisibility(View.GONE);
    		
    	} else {
    		
    		msg = payment.getErrorMessage(serial);
    		
			toast = true;
    	}
    	
    	if (toast) {
    		// Messages are shown 3000 ms later by MMPayMessageRunnable on the inherited handler;
    		// the limit cases post nothing.
    		handler.postDelayed(new MMPayMessageRunnable(this, msg), 3 * 1000);
    	}
	}
	
	/**
	 * Same layout as the rows in FastchargeActivity, but cash comes from ChannelData.totalFee, so
	 * 2000 shows as 20.
	 */
	protected void showChargeList() {
		if (null == items || items.size() <= 0) {
			return;
		}

		int numCnt = items.size();
		
		LinearLayout forTopLine = (LinearLayout) (View.inflate(this,
				R.layout.divid, null));
		LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) (forTopLine
				.getChildAt(0).getLayoutParams());
		paramss.setMargins(0, 0, 0, 0);
		forTopLine.getChildAt(0).setLayoutParams(paramss);
		listLayout.addView(forTopLine);

		for (int i = 0; i < numCnt; i++) {
			
			ChannelData item = (ChannelData) items.get(i);
			int cash = item.totalFee/100;
			
			View line = View.inflate(this, R.layout.charge_list_fastpayitem, null);
			
			TextView titleView = (TextView) line.findViewById(R.id.charge_cell_title);
			// Total gold: cash 20 with goldRate 10 and giftRate 2 gives 200 + 40 = 240.
			titleView.setText((cash * goldRate + cash * giftRate) + getString(R.string.task_gold));
			
			TextView readmeView = (TextView) line.findViewById(R.id.charge_cell_readme);
			
			if (!TextUtils.isEmpty(feeTips)) {
				readmeView.setText(Html.fromHtml(formatDescription(feeTips, item)));
			} else {
				readmeView.setText("");
			}
			((TextView) line.findViewById(R.id.id_item_chargebnt)).setText(cash + getString(R.string.unit_yuan));

			line.setTag(i);
			line.setOnClickListener(this);

			listLayout.addView(line);
			
			LinearLayout forLine = (LinearLayout) (View.inflate(this,
					R.layout.divid, null));

			if (i == numCnt - 1) {
				
				LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) (forLine
						.getChildAt(0).getLayoutParams());
				params7.setMargins(0, 0, 0, 0);
				forLine.getChildAt(0).setLayoutParams(params7);
			}
			
			listLayout.addView(forLine);
		}

		loadingView.setVisibility(View.GONE);
		chargeListLayout.setVisibility(View.VISIBLE);
	
	}
	
	protected void initViews4() {
		
		// The title is always the charge_mm resource; the title field does not reach the screen
		// here.
		setupTitle(this, getString(R.string.charge_mm));
		
		loadingView = findViewById(R.id.charge_list_loading);
		chargeListLayout = (LinearLayout) findViewById(R.id.charge_list_layout);
		listLayout = (LinearLayout) findViewById(R.id.id_listlayout);
		limitView = findViewById(R.id.id_charge_limit);
		limitButton = (Button) findViewById(R.id.id_chargelimit_bnt);
		limitButton.setOnClickListener(new MMPayCloseListener(this));
		scrollView = findViewById(R.id.ScrollView);
		introView = (TextView) findViewById(R.id.charge_intro_tv);
		limitText = (TextView) findViewById(R.id.id_chargelimit_text);
	}
    
	@Override
	public void finish() {
		// Every exit returns result code 200. With payment it carries monitortype 4 and the order
		// id; without it, paystate -1.
		Intent data = new Intent();
		
		if (payment != null) {
			data.putExtra("monitortype", 4);
			data.putExtra("orderid", payment.getOrderId());
		} else {
			data.putExtra("paystate", -1);
		}
		
		this.setResult(200, data);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		
		int position = (Integer) v.getTag();
		
		if ((position >= 0) || (position < items.size())) {
			selectedItem = (ChannelData) items.get(position);
			// Creates the order from the row's payCode, orderCount and orderId, keeps the returned
			// id, then logs the fee.
			orderId = payment.createOrder(this, selectedItem.payCode, selectedItem.orderCount, selectedItem.orderId);
			
			StatisticsReporter.logMmChargeClick(selectedItem.totalFee);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fastcharge);
		
        // Read before anything else, since onMessage later needs the uid.
        user = UShowApp.getInstance().getUserInfo();
        
        initViews();
        
        requestManager = UShowApp.getInstance().getRequestManager();
        
        chargeHandler = new ChargeHandler(this);
		
		Intent intent = getIntent();
		chargeType = intent.getIntExtra("CHARGE_TYPE_KEY", -1);
		title = getIntent().getStringExtra("paytitle");
		
        // Bound before the branches, because both the intro text below and onResponse write to
        // introView.
        initViews4();
        
		if (chargeType >= 0) {
			
			ChargeItem chargetItem = UShowApp.getInstance().getGiftState().findPropType(chargeType);
			// The type is not in the local gift state: fetch the pay-type list under id 88 and
			// finish setup in onResponse, leaving payment null until then.
			if (null == chargetItem) {
				
				requestManager.requestPayTypeList(this, 88,
						    "2,3,4,6,17,18,20,21,22,24,25,26,28,29,30,-1");
				
				showLoadDialog(getString(R.string.charge_info_get_waiting), true);
				
				return;
			}
			
			chargeDescription = chargetItem.description;
			feeTips = chargetItem.feeTips;
			title = chargetItem.title;
	        goldRate = chargetItem.price;
	        giftRate = chargetItem.sendPrice;
	        extraRate = chargetItem.extraRate;
	        extraText = chargetItem.extraText;
	        
	        payment = PayManager.create(this, this);
	        
		} else {
			
			chargeDescription = getIntent().getStringExtra("chargedes");
			feeTips = getIntent().getStringExtra("feetips");
			title = getIntent().getStringExtra("paytitle");
			goldRate = getIntent().getIntExtra("price", 0);
			giftRate = getIntent().getIntExtra("sendprice", 0);
			
			// The extras branch sets no extraRate or extraText.
			payment = PayManager.create(this, this);
		}
		
		if (!TextUtils.isEmpty(chargeDescription)) {
			introView.setText(Html.fromHtml(chargeDescription));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dismissLoadDialog();
		
		delayHandler.removeCallbacksAndMessages(null);
		
		if (chargeHandler != null) {
			chargeHandler.removeCallbacksAndMessages(null);
			chargeHandler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
