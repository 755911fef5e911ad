/*
 * Charge screen that takes its charge settings from intent extras, from a cached ChargeItem, or
 * from a pay type list request tagged 88, and then creates a ChargeManager. onOrderList receives
 * the channel list, and each channel becomes a tappable row. A tap starts payment with that
 * PayInfo, and onPayResult records a success. finish always returns result code 200 with the order
 * id, monitor type and pay state.
 */
package com.um.ushow.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.payment.unicom.ChargeListener;
import com.um.payment.unicom.ChargeManager;
import com.um.payment.network.data.PayInfo;
import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class WoPayActivity extends BasePayActivity implements
		AdapterView.OnItemClickListener, ChargeListener, PacketCallback, View.OnClickListener {

	protected View loadingView;
	protected LinearLayout chargeListLayout;
	protected UserInfo user;
	private ApiRequester requestManager;
	/**
	 * Receives a what-111 message 500 ms after each ChargeManager is created.
	 */
	private Handler messageHandler = new WoPayHandler(this);

	/**
	 * Because this is static, it holds the ChargeHandler of the most recently created instance,
	 * and onDestroy of any instance clears and nulls it.
	 */
	public static Handler sharedHandler = null;

	protected LinearLayout listContainer;
	protected View limitView;
	protected Button limitButton;

	/**
	 * -1 means no CHARGE_TYPE_KEY extra was given. Only values of 0 or more look up a cached or
	 * requested ChargeItem.
	 */
	protected int chargeType = -1;
	public ArrayList channels;
	protected String feeTips, chargeDesc;
	protected String title;
	/**
	 * Gold per unit of PayInfo.money. sendPrice is the bonus per unit, and both are multiplied by
	 * a channel's money in row titles and fee tips.
	 */
	protected int price;
	protected int sendPrice;
	protected View scrollView;

	protected PayInfo selectedChannel = null;
	protected ChargeManager payHelper;
	/**
	 * True only from ChargeManager creation until onOrderList delivers any outcome.
	 */
	boolean loaded = false;
	protected TextView introText, limitText;
	
	/**
	 * Callers pass a non-empty feeTips. For example, with money 10, price 100 and sendPrice 20,
	 * "%d/%m/%n" becomes "10/1000/200".
	 */
	protected String formatDescription(String feeTips, PayInfo payInfo) {
		int money = payInfo.money;
		String message = feeTips.replace("%d", "" + money).replace("%m",
				"" + (money * this.price)).replace("%n",
				"" + (money * this.sendPrice));
		return message;
	}


	/**
	 * Stays -1 until a successful payment sets it to 1; finish returns it as paystate.
	 */
	private int payState = -1;
	/**
	 * Id of the outstanding pay type list request, or -1 when none is pending; onDestroy reads it.
	 */
	private int pendingRequestId = -1;

	@Override
	public void onStatus(int statusCode, String message, int what) {
		if (88 == what) {
			pendingRequestId = -1;
			dismissLoadDialog();
			// 获取失败
			UShowHelper.showToast(getString(R.string.submit_fail_for_net), Toast.LENGTH_LONG);
			finish();

		}
	}

	@Override
	public void onPayResult(int resultCode, String resultDesc, String payloads) {
		// 0 为成功
		if (0 == resultCode) {
			// Monitor type 7 matches the "monitortype" extra that finish() returns. The report
			// amount is selectedChannel.money * 100, so an amount of 10 is reported as 1000.
			handleOrderResult(payHelper.getOrderId(), true, 7);
			payState = 1;
			// This is always "0", since the branch requires resultCode 0.
			String custmerid = "" + resultCode;
			ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(payHelper.getOrderId(),
					selectedChannel.orderId,
					custmerid, 22, selectedChannel.money * 100);
		} else if (-1 == resultCode) {
			handleOrderResult(payHelper.getOrderId(), false, 7);
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		if (payHelper != null)
			intent.putExtra("orderid", payHelper.getOrderId());
		intent.putExtra("monitortype", 7);
		intent.putExtra("paystate", this.payState);
		setResult(200, intent);

		super.finish();
	}

	@Override
	public void onResponse(HttpResponse2 response, int what) {

		boolean isIn = false;
		if (88 == what) {
			pendingRequestId = -1;
			ChargeItem[] items = response.getChargeItems();
			dismissLoadDialog();
			// 判断获取是否成功
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					if (chargeType == items[i].type) {
						chargeDesc = items[i].chargeDesc;
						feeTips = items[i].feeTips;
						title = items[i].title;
						price = items[i].price;
						sendPrice = items[i].sendPrice;
						payHelper = ChargeManager.create(this, this);
						payHelper.setPayMode((int)user.getUid());
						loaded = true;
						messageHandler.sendEmptyMessageDelayed(111,
								500);
						// 设置充值说明
						if (!TextUtils.isEmpty(chargeDesc)){
							introText.setText(Html.fromHtml(chargeDesc));
						}
						isIn = true;
						break;
					}
				}
			}
			// Reached when the list is empty or no item type matches, leaving the price fields
			// unset.
			if (!isIn) {
				UShowHelper.showToast(getString(R.string.payparmerror), Toast.LENGTH_LONG);
			
				finish();
			}
		}

	}

	@Override
	public void onOrderList(List channels, int type) {

		loaded = false;
		dismissLoadDialog();
		// 获取列表成功时
		boolean hasErr = false;
		String msgErr = "";
		if (1 == type) {
			if (channels != null && channels.size() > 0) {
				// The cast requires an ArrayList. showChannels only appends views, so a second
				// successful list adds rows after the first set.
				this.channels = (ArrayList) channels;
				showChannels();
			} else {
				msgErr = getString(R.string.no_config_channel);
				hasErr = true;
			}

		} else if (-1 == type) {
			hasErr = true;
			msgErr = getString(R.string.getwayerror);
		} else if (6 == type
				|| 5 == type) {
			if (5 == type) {
				limitText.setText(getString(R.string.pay_day_limit));
			} else {
				limitText.setText(getString(R.string.pay_month_limit));
			}
			limitView.setVisibility(View.VISIBLE);
			// When a limit is hit, the channel list is hidden instead of an error being shown, and
			// no delayed fail dialog is posted.
			scrollView.setVisibility(View.GONE);

		} else {
			hasErr = true;
			msgErr = payHelper.getErrorMessage(type);
		}
		if (hasErr) {
			// The fail dialog is posted 3000 ms later through handler. That handler is not
			// messageHandler or sharedHandler.
			handler.postDelayed(new DelayedFailDialogRunnable(this,
					msgErr), 3000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastcharge);
		user = UShowApp.getInstance().getUserInfo();
		initViews();
		// 隐藏代充头部
		hideAgentViews();
		requestManager = UShowApp.getInstance().getRequestManager();
		// 创建通信的Handler
		sharedHandler = new ChargeHandler(this);
		chargeType = this.getIntent().getIntExtra("CHARGE_TYPE_KEY", -1);
		title = getIntent().getStringExtra("paytitle");
		
		initViews5();

		// There are three paths: a cached item, a network request with an early return, or intent
		// extras when chargeType is negative.
		if (chargeType >= 0) {
			// 首先到缓存哪看一看有没有信息
			ChargeItem item = UShowApp.getInstance().getGiftState()
					.findPropType(chargeType);
			if (item == null) {
				pendingRequestId = requestManager.requestPayTypeList(this,
						88, "2,3,4,6,17,18,20,21,22,24,25,26,28,29,30,-1");
				showLoadDialog(getString(R.string.charge_info_get_waiting),
						true);
				// Returning here skips the intro text below; onResponse sets it once the item
				// arrives.
				return;
			} else {
				chargeDesc = item.chargeDesc;
				feeTips = item.feeTips;
				title = item.title;
				price = item.price;
				sendPrice = item.sendPrice;
				payHelper = ChargeManager.create(this, this);
				payHelper.setPayMode((int)user.getUid());
				loaded = true;
				messageHandler.sendEmptyMessageDelayed(111,
						500);
			}
		} else {
			chargeDesc = getIntent().getStringExtra("chargedes");
			feeTips = getIntent().getStringExtra("feetips");

			title = getIntent().getStringExtra("paytitle");
			price = getIntent().getIntExtra("price", 0);
			sendPrice = getIntent().getIntExtra("sendprice", 0);
			payHelper = ChargeManager.create(this, this);
			payHelper.setPayMode((int)user.getUid());
			loaded = true;
			messageHandler.sendEmptyMessageDelayed(111,
					500);
		}
		//设置充值说明
		if (!TextUtils.isEmpty(chargeDesc)){
			introText.setText(Html.fromHtml(chargeDesc));
		}		
	}

	/**
	 * Must run after setContentView, because it looks up views in the inflated layout that
	 * onOrderList and showChannels use.
	 */
	protected void initViews5() {

		setupTitle(this , title);
		loadingView = findViewById(R.id.charge_list_loading);
		chargeListLayout = (LinearLayout) findViewById(R.id.charge_list_layout);
		listContainer = (LinearLayout) findViewById(R.id.id_listlayout);

		limitView = findViewById(R.id.id_charge_limit);
		limitButton = (Button) findViewById(R.id.id_chargelimit_bnt);
		limitButton.setOnClickListener(new LimitButtonClickListener(this));
		scrollView = findViewById(R.id.ScrollView);
		introText = (TextView)findViewById(R.id.charge_intro_tv);
		limitText = (TextView)findViewById(R.id.id_chargelimit_text);
		
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

	}

	/**
	 * Builds a zero-margin top divider, then adds a row and a divider under it for each channel.
	 * Only the last divider also gets zero margins. An empty list changes nothing.
	 */
	protected void showChannels() {
		if (channels != null && channels.size() > 0) {
			int size = channels.size();
			LinearLayout topDiv = (LinearLayout) View.inflate(this,
					R.layout.divid, null);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topDiv
					.getChildAt(0).getLayoutParams();
			param.setMargins(0, 0, 0, 0);
			topDiv.getChildAt(0).setLayoutParams(param);
			listContainer.addView(topDiv);
			for (int i = 0; i < size; i++) {				
				PayInfo item = (PayInfo) channels.get(i);	
				int count =  item.money;
				View itemView = View.inflate(this,
						R.layout.charge_list_fastpayitem, null);
				TextView titleTV = (TextView) itemView
						.findViewById(R.id.charge_cell_title);
				// For example, money 10, price 100 and sendPrice 20 give 10*100 + 10*20 = 1200
				// gold.
				titleTV.setText("" + (count * price +  (count * sendPrice)) + getString(R.string.task_gold));			
				
				TextView readme = (TextView) itemView
						.findViewById(R.id.charge_cell_readme);
				// Fee tips take priority over props, and null props show empty text.
				if (!TextUtils.isEmpty(feeTips)) {
					readme.setText(Html.fromHtml(formatDescription(feeTips,
							item)));
				} else {
					if (item.props!=null){
						readme.setText(item.props);
					}else{
						readme.setText("");
					}					
				}

				TextView chargeBnt = (TextView) itemView
						.findViewById(R.id.id_item_chargebnt);
				chargeBnt.setText("" + count + getString(R.string.unit_yuan));

				// The tag is the channel index that onClick reads back.
				itemView.setTag(i);
				itemView.setOnClickListener(this);
				listContainer.addView(itemView);

				LinearLayout bottomLayout = (LinearLayout) View.inflate(this,
						R.layout.divid, null);
				if (i == (size - 1)) {
					param = (LinearLayout.LayoutParams) bottomLayout
							.getChildAt(0).getLayoutParams();
					param.setMargins(0, 0, 0, 0);
					bottomLayout.getChildAt(0).setLayoutParams(param);
				}
				listContainer.addView(bottomLayout);
			}
			// The loading view is swapped for the list only after every row has been added.
			loadingView.setVisibility(View.GONE);
			chargeListLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payHelper != null)
			payHelper.release(this);
		dismissLoadDialog();
		if (sharedHandler != null) {
			sharedHandler.removeCallbacksAndMessages(null);
			sharedHandler = null;
		}
		if (pendingRequestId != -1) {

			if(requestManager != null) {
				requestManager.isEnabled(pendingRequestId, true);
				pendingRequestId = -1;
			}
		
		}// endif
	}

	@Override
	public void onClick(View v) {
		// The tag is the index set in showChannels. selectedChannel is kept because onPayResult
		// reads its orderId and money.
		int pos = (Integer) v.getTag();
		if (pos >= 0 || pos < channels.size()) {
			selectedChannel = (PayInfo) channels.get(pos);
			payHelper.startPay(this, selectedChannel);
		}
	}

	

}
