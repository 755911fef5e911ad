/*
 * Shows the paid charge channels for one charge type and starts a store payment for the channel
 * the user taps. onCreate takes the type's prices and descriptions from the Intent, from a cached
 * ChargeItem, or from a type-88 pay list request answered in onResponse; after that it creates
 * payHelper and, 500 ms later, sends message 111 to delayHandler. onResult receives the channel
 * list and status and either builds the rows or shows a limit or error state. The store outcome
 * comes back in onActivityResult, sets payState, and finish returns payState and the order id to
 * the caller.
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

import com.um.payment.charge.ChargeCallback;
import com.um.payment.charge.MmChargeController;
import com.um.payment.network.data.ChargeInfo;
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

public class Pay189Activity extends BasePayActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ChargeCallback, PacketCallback {
	/**
	 * Static so code outside the instance can reach it; set to a ChargeHandler in onCreate and
	 * cleared, with its pending messages removed, in onDestroy.
	 */
	public static Handler activeHandler = null;
	protected int chargeType = -1; // 计费类型, 小于0时费用信息取自Intent
	protected String chargeDesc;
	protected String feeTips; // 计费说明
	/**
	 * Holds ChargeInfo entries in display order; a row's tag is its index here, so replacing the
	 * list while rows are shown would point taps at different channels.
	 */
	public ArrayList channels;
	protected int price;
	protected int sendPrice;
	protected ChargeInfo selectedChannel = null;
	protected UserInfo userInfo;
	protected MmChargeController payHelper;
	protected LinearLayout chargeListLayout;
	protected LinearLayout idListLayout;
	protected TextView introText;
	protected View loadingView;
	protected View scrollView;
	protected TextView limitText;
	protected Button chargeLimitButton;
	private ApiRequester chargeTaskManager;
	protected View chargeLimitView;
	/**
	 * Id of the pending type-88 request, or -1 when none is outstanding; onDestroy passes it to
	 * isEnabled before the screen goes away.
	 */
	private int requestId = -1;
	/**
	 * Stays -1 until a store result arrives, then 1 for success or 2 for failure; finish always
	 * puts this value in the reply.
	 */
	private int payState = -1;
	protected String payTitle;
	private Handler delayHandler = new Pay189Handler(this);
	/**
	 * Set true once prices are known and payHelper exists; onResult sets it back to false.
	 */
	boolean loaded = false;
	
	
	/**
	 * Must run after setContentView, since every lookup here reads the inflated
	 * activity_fastcharge layout.
	 */
	protected void initViews6() {
		setupTitle(this, payTitle);
		loadingView = findViewById(R.id.charge_list_loading);
		chargeListLayout = (LinearLayout) findViewById(R.id.charge_list_layout);
		idListLayout = (LinearLayout) findViewById(R.id.id_listlayout);
		chargeLimitView = findViewById(R.id.id_charge_limit);
		chargeLimitButton = (Button) findViewById(R.id.id_chargelimit_bnt);
		chargeLimitButton.setOnClickListener(new Pay189CloseListener(this));
		scrollView = findViewById(R.id.ScrollView);
		introText = (TextView) findViewById(R.id.charge_intro_tv);
		limitText = (TextView) findViewById(R.id.id_chargelimit_text);
	}

	/**
	 * Fills the placeholders from the channel's yuan price: with price 100, sendPrice 20 and a 5
	 * yuan channel, %d becomes 5, %m 500 and %n 100.
	 */
	protected String formatDesc(String desc, ChargeInfo channel) {
		int v = channel.price;
		String result = desc.replace("%d", v + "").replace("%m",
				(price * v ) + "").replace("%n", (sendPrice * v ) + ""); // 如兑换500金币 %d为5
		return result;
	}

	/**
	 * Empty or null lists leave the loading view visible and add nothing.
	 */
	protected void showChannels() {
		if (channels == null || channels.size() <= 0) {
			return;
		}

		int len = channels.size();
		// The leading divider has its child's margins zeroed so it sits flush at the top of the
		// list.
		LinearLayout divide = (LinearLayout) View.inflate(this, R.layout.divid,
				null);
		LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams) (divide
				.getChildAt(0)).getLayoutParams();
		pms.setMargins(0, 0, 0, 0);
		divide.getChildAt(0).setLayoutParams(pms);
		idListLayout.addView(divide);

		for (int i = 0; i < len; i++) {
			ChargeInfo channel = (ChargeInfo) channels.get(i);
			int v = channel.price;
			View itemLayout = View.inflate(this,
					R.layout.charge_list_fastpayitem, null);
			// Title counts bought plus bonus gold, e.g. price 100, sendPrice 20 on a 5 yuan
			// channel gives 600.
			String title = (price * v + sendPrice * v)
					+ this.getString(R.string.task_gold);
			((TextView) itemLayout.findViewById(R.id.charge_cell_title))
					.setText(title);

			TextView readmeText = ((TextView) itemLayout
					.findViewById(R.id.charge_cell_readme));
			// feeTips, when present, overrides each channel's own readme for every row.
			if(!TextUtils.isEmpty(feeTips)) {
				readmeText.setText(Html.fromHtml(formatDesc(feeTips, channel)));
			}else {
				if (channel.readme != null) {
					readmeText.setText(channel.readme);
				} else {
					readmeText.setText("");
				}
			}

			String fee = v + this.getString(R.string.unit_yuan);
			((TextView) itemLayout.findViewById(R.id.id_item_chargebnt))
					.setText(fee);

			// The index tag is what onClick reads to find the tapped channel.
			itemLayout.setTag(i);
			itemLayout.setOnClickListener(this);
			idListLayout.addView(itemLayout);

			LinearLayout vDivide = (LinearLayout) View.inflate(this,
					R.layout.divid, null);
			// Only the last divider is flattened to zero margins, matching the top one.
			if (i == len - 1) {
				LinearLayout.LayoutParams valueP = (LinearLayout.LayoutParams) (vDivide
						.getChildAt(0)).getLayoutParams();
				valueP.setMargins(0, 0, 0, 0);
				vDivide.getChildAt(0).setLayoutParams(valueP);
			}
			idListLayout.addView(vDivide);
		}
		loadingView.setVisibility(View.GONE);
		chargeListLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {

		// The tag is always the Integer index set in showChannels.
		int position = (Integer) view.getTag();
		if (position < 0 && position >= channels.size()) {
			return;
		}

		// Kept in a field because onActivityResult needs its chargeId and price when the store
		// returns.
		selectedChannel = (ChargeInfo) channels.get(position);
		payHelper.startStoreActivity(selectedChannel);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing Intent or extras means no store result, so payState is left unchanged.
		Bundle bundle = data == null ? null : data.getExtras();
		if (bundle == null) {
			return;
		}
		int resultState = bundle.getInt("resultCode");
		// 商店操作完成，对返回的状态进行判断
		if (resultState == 0 || resultState == 1) {
			// Status 0 and 1 both count as success; the 6 passed here matches the monitortype put
			// in finish.
			handleOrderResult(payHelper.getOrderId(), true, 6);
			// The amount is the channel price times 100, so a 5 yuan channel is recorded as 500.
			ChargeReporter.getInstance(UShowApp.getInstance())
					.addRecord(payHelper.getOrderId(),
							selectedChannel.chargeId, "" + resultState,
							21,
							selectedChannel.price * 100);
			payState = 1;
		} else {
			payState = 2;
			handleOrderResult(payHelper.getOrderId(), false, 6);
		}
	}

	@Override
	public void onResult(List result, int status) {
		/**
		 * 对计费配置获取情况的处理 对于通信异常，由于要从自己的服务器获取配置信息，也认为是获取计费配置失败。
		 * 获取成功主要是status有效，其他情况均认为获取计费配置失败
		 */

		loaded = false;
		// Any status ends the wait, so the dialog is closed before branching.
		dismissLoadDialog();
		String message = "";
		boolean erro = false;
		// Status 1 with a non-empty list is the only path that builds channel rows.
		if (1 == status) {
			if (result == null || result.size() <= 0) {
				erro = true;
				message = this.getString(R.string.no_config_channel);
			} else {
				channels = (ArrayList) result;
				showChannels();
			}
		} else if (-1 == status) {
			// 这个网络交易有问题啊
			message = this.getString(R.string.getwayerror);
			erro = true;
		} else if (5 == status
				|| 6 == status) {
			// Statuses 5 and 6 show the limit panel in place of the list instead of an error
			// message.
			if (5 == status) {
				limitText.setText(this.getString(R.string.pay_day_limit));
			} else {
				limitText.setText(this.getString(R.string.pay_month_limit));
			}
			chargeLimitView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			erro = true;
			message = payHelper.getErrorMessage(status);
		}

		if (erro) {

			// Errors are reported through a Pay189MessageRunnable after a 3000 ms delay on the
			// inherited handler.
			handler.postDelayed(new Pay189MessageRunnable(this,message), 3000);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews and initViews6 look up views.
		setContentView(R.layout.activity_fastcharge);

		userInfo = UShowApp.getInstance().getUserInfo();

		initViews();
		chargeTaskManager = UShowApp.getInstance().getRequestManager();
		activeHandler = new ChargeHandler(this);
		Intent in = getIntent();
		chargeType = in.getIntExtra("CHARGE_TYPE_KEY", -1);
		payTitle = this.getIntent().getStringExtra("paytitle");
		initViews6();
		// A non-negative type reads prices from app state; a negative type reads them from Intent
		// extras instead.
		if (chargeType >= 0) {
			ChargeItem item = UShowApp.getInstance().getGiftState()
					.findPropType(chargeType);
			if (item == null) {
				// No cached item: ask the server for pay types tagged 88 and return early, leaving
				// payHelper null until onResponse handles the reply.
				requestId = chargeTaskManager
				.requestPayTypeList(Pay189Activity.this, 88,
						"2,3,4,6,17,18,20,21,22,24,25,26,28,29,30,-1");
				showLoadDialog(
						getString(R.string.charge_info_get_waiting), true);
				return;
			}
			chargeDesc = item.chargeDesc;
			feeTips = item.feeTips;
			payTitle = item.title;
			price = item.price;
			sendPrice = item.sendPrice;
			payHelper = MmChargeController.create(this, this);
			// The user's uid is cast to int for the charge id, so uids beyond int range would be
			// truncated.
			payHelper.setChargeId((int) userInfo.getUid());
			loaded = true;
			delayHandler.sendEmptyMessageDelayed(111,500);
		} else {
			chargeDesc = this.getIntent().getStringExtra("chargedes");
			feeTips =this.getIntent().getStringExtra("feetips");
			payTitle = this.getIntent().getStringExtra("paytitle");
			price = this.getIntent().getIntExtra("price", 0);
			sendPrice = this.getIntent().getIntExtra("sendprice", 0);
			payHelper = MmChargeController.create(this, this);
			payHelper.setChargeId((int) userInfo.getUid());
			loaded = true;
			delayHandler.sendEmptyMessageDelayed(111,500);
		}

		if(!TextUtils.isEmpty(chargeDesc)) {
			introText.setText(Html.fromHtml(chargeDesc));
		}
	
	}

	@Override
	public void onStatus(int rt, String msg, int arg) {
		// Only a failed type-88 request closes the screen; other failures are ignored here.
		if (88 == arg) {
			requestId = -1;
			dismissLoadDialog();
			UShowHelper
					.showToast(
							this.getString(R.string.submit_fail_for_net),
							Toast.LENGTH_LONG);
			finish();
		
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("monitortype", 6);
		// payHelper is still null if the screen closes before the pay type list arrives, so the
		// order id is then omitted.
		if (payHelper != null) {
			data.putExtra("orderid", payHelper.getOrderId());
		}
		data.putExtra("paystate", payState);
		setResult(200, data);
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadDialog();
		if (activeHandler != null) {
			activeHandler.removeCallbacksAndMessages(null);
			activeHandler = null;
		}
		// A pending request is passed to isEnabled with true before the id is reset.
		if (requestId != -1) {
			if (chargeTaskManager != null) {
				chargeTaskManager.isEnabled(requestId, true);
				requestId = -1;
			}
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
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
	public void onResponse(HttpResponse2 response, int type) {
		if (88 == type) {
			requestId = -1;
			// Searches the returned items for the one whose typeId equals chargeType and repeats
			// onCreate's setup with it.
			ChargeItem[] items = response.getChargeItems();
			dismissLoadDialog();
			boolean isTypeEx = false;
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					if (chargeType == items[i].typeId) {
						isTypeEx = true;
						chargeDesc = items[i].chargeDesc;
						feeTips = items[i].feeTips;
						payTitle = items[i].title;
						price = items[i].price;
						sendPrice = items[i].sendPrice;
						payHelper = MmChargeController.create(this, this);
						payHelper.setChargeId((int) (userInfo.getUid()));
						loaded = true;
						delayHandler.sendEmptyMessageDelayed(111,500);
						if(!TextUtils.isEmpty(chargeDesc)) {
							introText.setText(Html.fromHtml(chargeDesc));
				

						}
						break;
					}
				}
			}
			// If the reply has no item of this type, the screen shows a parameter error and
			// closes.
			if (!isTypeEx) {
				UShowHelper.showToast(
						this.getString(R.string.payparmerror),
						Toast.LENGTH_LONG);
				finish();
				
			}
		}
	}

}
