/*
 * Runs an island digging game screen. onCreate resolves eight islands, three clouds and three sea
 * icons by reflection, then either prompts a visitor to log in or requests island info. Each
 * request carries an op code that onResponse and onStatus branch on. applyIslandInfo fills the
 * shared state (power, props, islands, tips) that later clicks read. A first click on an island
 * selects it, and a click on the already selected island digs, paying with power or with props[0].
 * A single dialog field holds the current dialog, and while it or the digging popup shows, island
 * clicks are ignored.
 */
package com.um.ushow.game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.GoodsInfo;
import com.um.ushow.data.IslandInfo;
import com.um.ushow.data.PropInfo;
import com.um.ushow.dialog.BuyShovelDialog;
import com.um.ushow.dialog.BuyShovelTipDialog;
import com.um.ushow.dialog.HarvestDialog;
import com.um.ushow.dialog.LoadingDialog2;
import com.um.ushow.dialog.PromptDialog2;
import com.um.ushow.dialog.SelectDigWayDialog;
import com.um.ushow.dialog.TipDialog;
import com.um.ushow.httppacket.IslandExchangePacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.IslandInfoParser;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.IrregularView;
import com.um.ushow.views.TextViewFilpper;
import com.ys.youshow.R;
import com.ys.youshow.ResourceIds;

public class STIslandActivity extends BaseActivity {

	UShowApp app;

	static final String KEY_SHOP_ID = "shop_id";
	/** The shop the screen was opened from (start's shopId), 0 for none; counted in onCreate. */
	private int shopId;

	/**
	 * Activity request codes that onActivityResult matches to decide whether to finish or reload.
	 */
	int requestLogin = 100;
	private int requestBindPhone = 101;
	private int requestBlackMarket = 102;
	/**
	 * Op codes sent with each request and echoed back to onResponse and onStatus, which branch on
	 * them.
	 */
	private int opLoadInfo = 0;
	int opDig = 1;
	private int opReserved = 2;
	private int opPutBlackMarket = 3;
	private int opBuyProp = 4;
	/**
	 * props[0] is the prop shown in the shovel counter and spent on mystery islands; islands is
	 * indexed by island id minus 1.
	 */
	PropInfo[] props;
	IslandInfo[] islands;
	private String[] tips;
	/**
	 * Island id (1-based) and cost type (0 means power, anything else means props[0]) of the
	 * current dig, set by startDig and read by onResponse to deduct the cost.
	 */
	int digIsland = 0;
	int digCostType = 0;

	private TextView powerValueTv;
	private TextView shovelValueTv;
	private TextViewFilpper tipsFlipper;

	IrregularView[] cloudViews;
	ImageView[] seaIcons;
	ImageView blackMarketScaleIv;

	private View islandLayout;
	IrregularView[] islandViews;
	private View[] islandInfoViews;

	private DiggingPopup diggingPopup;

	ImageWorker imageWorker;
	
	private String helpUrl;

	private LoadingDialog2 loadingDialog;
	private Dialog dialog;

	private IslandExchangePacket digResult;

	private int power;

	private Handler handler = new Handler();

	/**
	 * islandId is 1..8 from onClick. Nothing happens while a dialog or the digging popup is
	 * showing, or when the click only changed the selection.
	 */
	private void onIslandClick(int islandId) {
		if ((dialog != null && dialog.isShowing()) || (diggingPopup != null && diggingPopup.isShowing())) {
			return;
		}

		if (!switchIsland(islandId)){
			// Skips ids beyond the loaded data and null entries, so an island with no server data
			// cannot be dug.
			if(islands != null && islandId <=islands.length && islands[islandId-1] != null){
				IslandInfo island_i = islands[islandId - 1];
				// Mystery islands (type 2) can be paid with power or props. For example, blood 50
				// with power 40 and needProps[0].propNum 2 with 3 owned gives usePower false and
				// useProp true, so the choice dialog opens with those flags.
				if (island_i.type == 2 && props != null
						&& props.length != 0 && island_i.needProps != null
						&& island_i.needProps.length != 0) {
					boolean usePower = (island_i.blood <= power);
					boolean useProp = props[0].propNum != 0
							&& island_i.needProps[0].propNum <= props[0].propNum;
					if (usePower || useProp) {
						showDigConfirm(islandId, island_i.blood, usePower,
								island_i.needProps[0].propNum, useProp);
					} else {
						showPowerNotEnough();
					}
				} else {
					// Other islands cost power only; blood is the price, and cost type 0 makes
					// onResponse subtract it on success.
					if (island_i.blood <= power) {
						startDig(islandId, 0);
					} else {
						showNoPowerDialog();
					}
				}
			}
		}

	}

	/**
	 * Hides island info, shows the digging popup over the island and stores what onResponse will
	 * deduct, then posts ItemLoadRunnable 1200 ms later.
	 */
	void startDig(int islandId, int costType) {
		setIslandInfoVisible(false);
		showIslandPopup(islandViews[islandId - 1]);
		
		digIsland = islandId;
		digCostType = costType;
		handler.postDelayed(new ItemLoadRunnable(this), 1200);
	}

	/**
	 * The dialog goes into the shared dialog field, which onIslandClick checks to block further
	 * clicks while it shows.
	 */
	private void showDigConfirm(int islandId, int needPower, boolean usePower, int propNum,
			boolean useProp) {
		IslandInfo island = islands[islandId - 1];
		PropUseListener onClickListener = new PropUseListener(this, usePower, islandId,
				useProp, island);
		dialog = new SelectDigWayDialog(this, needPower, usePower, propNum, useProp,
				onClickListener);
		dialog.show();
	}

	/**
	 * shopId travels as an intent extra; onCreate reads it with default 0 and logs only nonzero
	 * values.
	 */
	public static void start(Context context, int shopId) {
		Intent intent = new Intent(context, STIslandActivity.class);
		intent.putExtra(KEY_SHOP_ID, shopId);
		context.startActivity(intent);
	}

	/**
	 * Keeps a single digging popup by dismissing any previous one first.
	 */
	private void showIslandPopup(View anchor) {
		dismissIslandPopup();
		diggingPopup = new DiggingPopup(this);
		diggingPopup.showAt(anchor);
	}

	/**
	 * Copies a load result into the shared state and redraws the header and all eight island
	 * panels. The shovel counter is reset to 0 and overwritten only when props has an entry.
	 */
	private void applyIslandInfo(IslandInfoParser data) {
		// 岛屿游戏信息
		tips = data.tips;
		helpUrl = data.helpUrl;
		power = data.power;
		props = data.props;
		islands = data.islands;

		tipsFlipper.setTexts(tips);
		powerValueTv.setText(String.valueOf(power));
		shovelValueTv.setText("0");
		if (props != null && props.length > 0) {
			shovelValueTv.setText(String.valueOf(props[0].propNum));
		}

		// Walks all 8 slots. Slots without data become INVISIBLE, which setIslandInfoVisible
		// leaves alone; slots with data are set GONE here and shown again by
		// setIslandInfoVisible(true) below.
		for (int i = 0; i < 8; ++i) {
			if (islands != null && i < islands.length && islands[i] != null) {
				IslandInfo island = islands[i];
				
				islandInfoViews[i].setVisibility(View.GONE);

				TextView tv_1 = (TextView) islandInfoViews[i]
						.findViewById(R.id.island_name_tv);
				tv_1.setText(island.title);
				tv_1 = (TextView) islandInfoViews[i]
						.findViewById(R.id.gift_power_value_tv);
				tv_1.setText(String.valueOf(islands[i].blood));

				ImageView big_gift_iv = (ImageView) islandInfoViews[i]
						.findViewById(R.id.gift_iv);
				TextView tv_3 = (TextView) islandInfoViews[i]
						.findViewById(R.id.gift_shovel_value_tv);
				// Type 1 shows the present's name and picture, type 2 the mystery icon and the
				// needed prop count, and any other type no gift image or count.
				if (island.type == 1) {
					tv_3.setVisibility(View.GONE);
					tv_1 = (TextView) islandInfoViews[i].findViewById(R.id.gift_name_tv);
					tv_1.setText(island.presentName);
					imageWorker.loadImage(island.presentPic,
							new ColorDrawable(android.graphics.Color.TRANSPARENT),
							big_gift_iv);
				} else if (island.type == 2) {// 神秘礼物
					big_gift_iv.setImageResource(R.drawable.stisland_icon_mystery);
					PropInfo[] necessary_props = islands[i].needProps;
					if (necessary_props != null && necessary_props.length > 0) {
						if (necessary_props[0].propNum > 0) {
							tv_3.setText(String.valueOf(necessary_props[0].propNum));
							tv_3.setVisibility(View.VISIBLE);
						}
					} else {
						tv_3.setVisibility(View.GONE);
					}
				}else{
					big_gift_iv.setImageResource(0);
					tv_3.setVisibility(View.GONE);
				}
			} else {
				islandInfoViews[i].setVisibility(View.INVISIBLE);
			}
		}
		setIslandInfoVisible(true);
		// The black market badge shows only for a positive count and then schedules its delayed
		// runnable.
		if (data.blackMarketScaleCount > 0) {
			blackMarketScaleIv.setVisibility(View.VISIBLE);
			scheduleBlackMarketHide();
		} else {
			blackMarketScaleIv.setVisibility(View.GONE);
		}

		// An unbound phone shows only the bind prompt; the start-game prompt appears only when the
		// phone is bound and gameStarted is 0.
		if (data.phoneBound == 0) {
			showBindPhoneDialog();
		} else if (data.gameStarted ==0) {
			showStartGameDialog();
		}
	}

	/**
	 * The caller passes a packet with at least one gift, and only the first is shown. presentNum 0
	 * means nothing was found; otherwise the packet is kept in digResult and the harvest dialog
	 * offers the black market with the gift's price.
	 */
	private void handleBlackMarketPut(IslandExchangePacket data) {

		GoodsInfo gift_info = data.gifts[0];
		if (gift_info.presentNum == 0) {// 一无所获
			showNoDigResult(data.prompt);
		} else {
			digResult = data;
			int giftId = gift_info.giftId;
			PutPropListener l = new PutPropListener(this, giftId);
			dialog = new HarvestDialog(this, data.prompt, gift_info.presentName,
					gift_info.presentNum, gift_info.presentImg, String.format(getString(R.string.stisland_put_blackmarket_tip_format),gift_info.price),l);
			dialog.show();

		}
	}

	/**
	 * Switches between VISIBLE and GONE, skipping INVISIBLE views (slots without island data) so
	 * they stay hidden.
	 */
	private void setIslandInfoVisible(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		for (View infoView : islandInfoViews) {
			if (infoView.getVisibility() != View.INVISIBLE) {
				infoView.setVisibility(visibility);
			}
		}
	}


	/**
	 * Looks up ids by reflection on ResourceIds fields named island_N, island_N_info_v, cloud_N
	 * and sea_icon_N, with N from 1. Any failure is only logged and leaves the later entries null.
	 * Island backgrounds are set with staggered delays of 0, 100, up to 700 ms.
	 */
	private void initIslandViews() {
		try {
			islandViews = new IrregularView[8];
			islandInfoViews = new View[8];
			cloudViews = new IrregularView[3];
			seaIcons = new ImageView[3];
			for (int i = 0; i < 8; i++) {
				// 按字段名查找各岛屿、云朵和海面图标的视图 id
				int islandResId = ResourceIds.class.getDeclaredField("island_" + (i + 1)).getInt(null);
				islandViews[i] = (IrregularView) islandLayout.findViewById(islandResId);
				LayoutSizer.applyLayoutSize(islandViews[i]);

				int infoResId = ResourceIds.class.getDeclaredField("island_" + (i + 1)
						+ "_info_v").getInt(null);
				islandInfoViews[i] = islandLayout.findViewById(infoResId);
				
				if(i<3){
					int cloudResId = ResourceIds.class.getDeclaredField("cloud_" + (i+1)).getInt(null);
					cloudViews[i] = (IrregularView) islandLayout.findViewById(cloudResId);
					LayoutSizer.applyLayoutSize(cloudViews[i]);
					
					int seaIconResId = ResourceIds.class.getDeclaredField("sea_icon_" + (i+1)).getInt(null);
					seaIcons[i] = (ImageView) islandLayout.findViewById(seaIconResId);
					LayoutSizer.applyLayoutSize(seaIcons[i]);
				}
				handler.postDelayed(new IslandBackgroundSetter(this, i), 100 * i);
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Remembered so that a success adds buyPropNum to props[0] and a failure reopens the purchase
	 * dialog with the same count.
	 */
	private int buyPropId = 0;
	private int buyPropNum = 0;
	final void buyProp(int propId, int propNum) {
		showLoading(getString(R.string.stisland_buying_prop));
		
		buyPropNum = propNum;
		buyPropId = propId;
		requestId = app.getRequestManager().requestGetGoods(this, opBuyProp, 1, String.valueOf(propId), propNum);
	}

	final void onUnusedCallback(int value) {
	}

	/**
	 * Confirms the put, then sends an opPutBlackMarket request of type 3 for the gift. Its reply
	 * and its network failure take no further action in onResponse and onStatus.
	 */
	final void onBlackMarketPutSuccess(int giftId) {
		UShowHelper.showToast(getString(R.string.stisland_put_blackmarket_success),Toast.LENGTH_SHORT);
		requestId = app.getRequestManager().requestGetGoods(this, opPutBlackMarket, 3, String.valueOf(giftId), 0);
	}

	/**
	 * An empty prompt falls back to the default title and content; a non-empty prompt is shown as
	 * content with a null title.
	 */
	private void showNoDigResult(String pmt) {
		String content = null;
		String title = null;
		if (TextUtils.isEmpty(pmt)) {
			content = getString(R.string.stisland_dig_none_content);
			title = getString(R.string.stisland_dig_none_title);
		}else{
			content = pmt;
		}
		dialog = new TipDialog(this, title, content,
				getString(R.string.stisland_dig_none_btn), null);
		dialog.show();
	}

	private void dismissIslandPopup() {
		if (diggingPopup != null) {
			diggingPopup.dismiss();
			diggingPopup = null;
		}
	}

	int selectedIsland = 0;
	private int loadId = 0;

	/**
	 * Returns true when the click changed the selection, so onIslandClick digs only on a repeated
	 * click. The new island swaps its name for the extended gift info, and the old one swaps back
	 * and loses its image. SelectorImageRunnable runs 10 ms after the pressed-state duration.
	 */
	private boolean switchIsland(int islandId) {
		boolean switched = false;
		if (selectedIsland != islandId) {
			View tmp = islandInfoViews[islandId - 1].findViewById(R.id.island_name_tv);
			View tmp2 = islandInfoViews[islandId - 1].findViewById(R.id.gift_extend_info);
			tmp.setVisibility(View.GONE);
			tmp2.setVisibility(View.VISIBLE);

			if (selectedIsland != 0) {
				islandViews[selectedIsland - 1].setImageDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				tmp = islandInfoViews[selectedIsland - 1].findViewById(R.id.island_name_tv);
				tmp2 = islandInfoViews[selectedIsland - 1].findViewById(R.id.gift_extend_info);
				tmp.setVisibility(View.VISIBLE);
				tmp2.setVisibility(View.GONE);
			}
			selectedIsland = islandId;

			handler.postDelayed(new SelectorImageRunnable(this), ViewConfiguration.getPressedStateDuration()+10);
			switched = true;
		}
		return switched;
	}

	/**
	 * Posts ShakeRunnable 5 s later, but only while the badge is visible.
	 */
	final void scheduleBlackMarketHide() {

		if (blackMarketScaleIv.getVisibility() == View.VISIBLE) {
			handler.postDelayed(new ShakeRunnable(this), 5 * 1000);
		}
	}

	/**
	 * Stores newLoadId so a failed load retries with the same id and the right menu reloads with
	 * it.
	 */
	final void loadBasicInfo(int newLoadId) {
		loadId = newLoadId;
		showLoading(getString(R.string.stisland_loading_basicinfo));
		requestId = app.getRequestManager().requestIslandInfo(this, newLoadId, opLoadInfo);
	}

	private void showPowerNotEnough() {
		BuyClickListener listener = new BuyClickListener(this);
		dialog = new BuyShovelTipDialog(this, listener);
		dialog.show();
	}

	/**
	 * Callers pass the current load id as op, and RetryDialogListener receives it.
	 */
	private void showReloadDialog(int op) {
		RetryDialogListener l = new RetryDialogListener(this, op);
		dialog = new PromptDialog2(this,
				getString(R.string.stisland_reload_tip), null,
				getString(R.string.stisland_btn_reload), l);
		dialog.show();
	}

	private void showNoPowerDialog() {
		dialog = new TipDialog(this, getString(R.string.stisland_no_power_title),
				getString(R.string.stisland_no_power_content),
				getString(R.string.stisland_no_power_btn), null);
		dialog.show();
	}

	private void showStartGameDialog() {
		IslandDialogClickListener l = new IslandDialogClickListener(this);
		dialog = new PromptDialog2(this,
				getString(R.string.stisland_startgame_tip), null,
				getString(R.string.stisland_btn_startgame), l);
		dialog.show();
	}

	/**
	 * Logs a statistics event, then offers login and register buttons.
	 */
	private void showVisitorDialog() {
		StatisticsReporter.logEvent105(1, 7);
		LoginDialogListener listener = new LoginDialogListener(this);
		dialog = new PromptDialog2(this, getString(R.string.stisland_visitor_tip),
				getString(R.string.stisland_btn_login),
				getString(R.string.stisland_btn_register), listener);
		dialog.show();
	}

	private void showBindPhoneDialog() {
		BindPhoneDialogListener l = new BindPhoneDialogListener(this);
		dialog = new PromptDialog2(this,
				getString(R.string.stisland_bindphone_tip), null,
				getString(R.string.stisland_btn_bindphone), l);
		dialog.show();
		StatisticsReporter.logEvent104(1, 1);
	}

	/**
	 * Shown when a purchase fails with resultCode 1.
	 */
	private void showChargeDialog() {

		QuitDialogListener l = new QuitDialogListener(this);
		dialog = new PromptDialog2(this, getString(R.string.stisland_charge_tip),
				null, getString(R.string.stisland_btn_charge), l);
		dialog.show();
	}
	
	/**
	 * 购买道具提示框。
	 */
	final void showBuyPropDialog(int propNum) {

		// A missing or empty props array, or a null first entry, shows the data error toast.
		if (props == null || props.length == 0 || props[0] == null) {
			UShowHelper.showToast(getString(R.string.stisland_server_data_error),Toast.LENGTH_LONG);
		} else {
			BuyPropListener l = new BuyPropListener(this);

			// The price comes from props[0]. propNum is the preset count: 1 from the shovel views,
			// or the count of a purchase that failed.
			dialog = new BuyShovelDialog(this, propNum, props[0].price,		l);
			dialog.show();
		}
	}

	/**
	 * Runs from onCreate after setContentView. islandLayout must be found before initIslandViews,
	 * which searches inside it.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		rightButton.setVisibility(View.VISIBLE);

		powerValueTv = (TextView) findViewById(R.id.power_value_tv);
		shovelValueTv = (TextView) findViewById(R.id.shovel_value_tv);
		tipsFlipper = (TextViewFilpper) findViewById(R.id.tips_tvf);
		blackMarketScaleIv = (ImageView) findViewById(R.id.blackmarket_scalecnt_iv);

		islandLayout = findViewById(R.id.island_layout);
		ImageView bg_iv = (ImageView) islandLayout.findViewById(R.id.bg_iv);
		bg_iv.setImageResource(R.drawable.stisland_bg);
		initIslandViews();
	}

	/**
	 * Network failure path. It always toasts, then by op: a failed load offers a retry with the
	 * same load id, a failed dig closes the popup and shows island info again, and a failed
	 * purchase reopens the purchase dialog.
	 */
	@Override
	public void onStatus(int status, String msg, int op) {
		super.onStatus(status, msg, op);
		UShowHelper.showToast(getString(R.string.net_not_found),Toast.LENGTH_SHORT);
		if (op == opLoadInfo) {
			showReloadDialog(loadId);
		} else if (op == opDig) {
			dismissIslandPopup();
			setIslandInfoVisible(true);
		} else if (op == opPutBlackMarket) {
		} else if (op == opReserved) {
		} else if (op == opBuyProp) {
			showBuyPropDialog(buyPropNum);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int op) {
		super.onResponse(response, op);
		// A failed request, or a success without parsed data, both offer a reload with the last
		// load id.
		if (op == opLoadInfo) {
			if (response.isSuccess()) {
				IslandInfoParser data = response.getIslandGameData();
				if (data != null) {
					applyIslandInfo(data);
				} else {
					showReloadDialog(loadId);
				}
			} else {
				showReloadDialog(loadId);
				UShowHelper.showToast(response.resultDesc,Toast.LENGTH_SHORT);
			}
		} else if (op == opDig) {
			if (response.isSuccess()) {
				// Deducts the cost locally instead of reloading. For example, power 100 and blood
				// 30 leaves 70. A prop dig subtracts the island's needProps[0].propNum from
				// props[0].
				if(digCostType ==0){
					power -= islands[digIsland - 1].blood;
					powerValueTv.setText(String.valueOf(power));
				}else{
					if(props !=null && props[0] != null){
						props[0].propNum -= islands[digIsland - 1].needProps[0].propNum;
						shovelValueTv.setText(String.valueOf(props[0].propNum));
					}
				}
				IslandExchangePacket data = response.getDigResult();
				// With no gifts, or no packet at all, the empty-result dialog shows, using the
				// packet's prompt when there is one.
				if (data != null && data.gifts != null && data.gifts.length > 0) {
					handleBlackMarketPut(data);
				} else {
					String pmt = null;
					if (data != null) {
						pmt = data.prompt;
					}
					showNoDigResult(pmt);
				}
			} else {
				UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
			}
			// Runs on success and on failure, so the popup closes and island info returns after
			// any dig reply.
			dismissIslandPopup();
			setIslandInfoVisible(true);
		} else if (op == opReserved) {
		} else if (op == opPutBlackMarket) {
			response.isSuccess();
		} else if (op == opBuyProp) {
			if (response.isSuccess()) {
				UShowHelper.showToast(getString(R.string.stisland_buyprop_success),Toast.LENGTH_SHORT);
				// Adds the remembered count locally: 2 owned plus 3 bought shows 5.
				props[0].propNum += buyPropNum;
				shovelValueTv.setText(String.valueOf(props[0].propNum));
			} else {
				// resultCode 1 leads to the charge prompt instead of reopening the purchase
				// dialog.
				if(response.resultCode ==1){
					showChargeDialog();
				}else{
					showBuyPropDialog(buyPropNum);
					UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void showLoading(String msg) {
		dismissLoading();
		loadingDialog = new LoadingDialog2(this, msg);
		loadingDialog.show();
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * After login the screen closes if the user is still a visitor; after phone binding it closes
	 * if the phone is still empty. Otherwise, and after every return from the black market screen,
	 * info reloads with load id 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == requestLogin) {
			if (app.isVisitor()) {
				finish();
			} else {
				loadBasicInfo(0);
			}
		} else if (requestCode == requestBindPhone) {
			if (TextUtils.isEmpty(app.getUserInfo().getPhone())) {
				finish();
			} else {
				loadBasicInfo(0);
			}
		}else if (requestCode == requestBlackMarket) {
				loadBasicInfo(0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each island view and its info panel map to the same 1-based island id.
		switch (v.getId()) {
		case R.id.right_menu:
			// The right menu reloads with the last load id, keeping the id used by the previous
			// load.
			loadBasicInfo(loadId);
			break;
		case R.id.shovel_value_tv:
		case R.id.shovel_plus_btn:
			showBuyPropDialog(1);
			break;
		case R.id.help_btn:
			Intent i = new Intent(this, AnnouncementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("AnnURL", helpUrl);
			bundle.putString("Title", getString(R.string.stisland_help));
			i.putExtras(bundle);
			startActivity(i);
			break;
		case R.id.island_1:
		case R.id.island_1_info_v:
			onIslandClick(1);
			break;
		case R.id.island_2:
		case R.id.island_2_info_v:
			onIslandClick(2);
			break;
		case R.id.island_3:
		case R.id.island_3_info_v:
			onIslandClick(3);
			break;
		case R.id.island_4:
		case R.id.island_4_info_v:
			onIslandClick(4);
			break;
		case R.id.island_5:
		case R.id.island_5_info_v:
			onIslandClick(5);
			break;
		case R.id.island_6:
		case R.id.island_6_info_v:
			onIslandClick(6);
			break;
		case R.id.island_7:
		case R.id.island_7_info_v:
			onIslandClick(7);
			break;
		case R.id.island_8:
		case R.id.island_8_info_v:
			onIslandClick(8);
			break;
		case R.id.blackmarket_btn:
			// Opened for a result so that returning from the black market reloads island info in
			// onActivityResult.
			startActivityForResult(new Intent(this, BlackMarketRecordActivity.class), requestBlackMarket);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stisland);
		app = UShowApp.getInstance();
		shopId = getIntent().getIntExtra(KEY_SHOP_ID, 0);

		imageWorker = ImageWorker.getInstance();
		// Clears the image cache before any gift picture is requested through applyIslandInfo.
		imageWorker.clearCache();

		initViews();

		// Visitors get a login prompt instead of a load; onActivityResult reloads once they are no
		// longer a visitor.
		if (app.isVisitor()) {
			showVisitorDialog();
		} else {
			loadBasicInfo(0);
		}

		if (shopId != 0) {
			StatisticsReporter.logEvent103(shopId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
