/*
 * onCreate first cancels the notification it came from, then shows either the charge-success
 * dialog or the old-package prompt, then fires the first pay type request through
 * DelayedChargeLoadRunnable. Replies with request code 88 arrive in onResponse and onStatus. A
 * failed or empty reply is retried 1.5 s later while requestCount is below 3; a full reply feeds
 * the shared cache and rebuilds the rows. Each row's tag is its index into chargeItems and
 * iconViews, and icon loads use the same index. A tapped row goes to ChargePluginHelper for plugin
 * types, or straight to openPayScreen for the rest.
 */
package com.um.ushow.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.room.catalog.ImageLoadListener;
import com.um.ushow.room.catalog.ImageLoader;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The charge landing screen: asks the server for the pay types (paytypelist.php, request 88),
 * keeps them in the app's pay type cache (GiftState) and lists them with icon, title and
 * description; a tap opens the screen of that pay type. The coin notification opens it with the
 * coins of a finished charge, which it shows first.
 */
public class ChargeCategoryActivity extends BaseActivity {
	/**
	 * onDestroy passes the pending requestId back through this handle.
	 */
	ApiRequester requestManager;
	/**
	 * onStatus reads this to decide on another retry; nothing in this class raises it.
	 */
	int requestCount = 0;
	/**
	 * showItems fills this and iconViews in step, so index i in each list belongs to the row
	 * tagged i.
	 */
	List chargeItems = new ArrayList();
	List iconViews = new ArrayList();
	ImageLoader imageLoader = new ImageLoader();
	ImageLoadListener loadListener = new ChargeCategoryLoadListener(this);
	/**
	 * ChargePluginHelper sets this while its install dialog is up, so a second progress report
	 * does not open another dialog.
	 */
	boolean dialogShowing = false;
	ChargePluginHelper pluginHelper;

	private LinearLayout listLayout;
	private View loadingView;
	private TextView bottomView;
	/**
	 * Created with the activity on the main thread and used for the delayed retries; onDestroy
	 * clears it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_category);
		initViews();
		findViewById(R.id.back).setOnClickListener(new ChargeCategoryFinishListener(this, this));
		listLayout = (LinearLayout) findViewById(R.id.charge_choice);
		loadingView = findViewById(R.id.charge_type_loading);
		bottomView = (TextView) findViewById(R.id.charge_intro_tv);
		requestManager = UShowApp.getInstance().getRequestManager();

		Intent intent = getIntent();
		// -1 means the screen was not opened from a notification; any id of 0 or above is
		// cancelled.
		int notifyId = intent.getIntExtra("notifyId", -1);
		if (notifyId >= 0) {
			AppUtil.cancelNotification(this, notifyId);
		}
		// A launch from the coin notification shows the charged coins; if showChargeSuccess
		// returns false, the helper's dialog is shown instead.
		if ("account_notice".equals(intent.getStringExtra("run_flag"))) {
			long coins = intent.getLongExtra("coins", 0);
			if (!BasePayActivity.showChargeSuccess(this, coins)) {
				UShowHelper.showChargeOkDialog(this, coins);
			}
		} else if (isPackageInstalled("com.ys.youshow.pay")) {
			// Only for other launches: if the separate older pay package is installed, the user is
			// offered its removal.
			new AlertDialog.Builder(this).setMessage(R.string.pay_uninstall_old)
					.setPositiveButton(R.string.ok, new UninstallClickListener(this))
					.setNegativeButton(R.string.cancel, new NoOpClickListener(this)).show();
		}
		// The first request runs directly, not posted; retries post new runnables of the same
		// kind.
		new DelayedChargeLoadRunnable(this).run();
	}

	/**
	 * Only NameNotFoundException counts as not installed.
	 */
	private boolean isPackageInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onStatus(int status, String message, int requestCode) {
		super.onStatus(status, message, requestCode);
		// Only the pay type request is handled here; other codes stop after the base class.
		if (88 == requestCode) {
			// With requestCount at 2, a failure waits 1500 ms and asks again; at 3 the spinner
			// hides and a toast reports the failure.
			if (requestCount < 3) {
				handler.postDelayed(new DelayedChargeLoadRunnable(this), 1500);
			} else {
				loadingView.setVisibility(View.GONE);
				UShowHelper.showToast(getString(R.string.getditchfailed), Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestCode) {
		super.onResponse(response, requestCode);
		if (88 != requestCode) {
			return;
		}
		ChargeItem[] items = response.getChargeItems();
		if (items == null || items.length == 0) {
			// An empty list is handled as a failure and takes the same retry path, with the
			// server's code and text.
			onStatus(response.resultCode, response.resultDesc, requestCode);
			return;
		}
		// the app's pay type cache takes the list the way it takes its own request's
		UShowApp.getInstance().getGiftState().onResponse(response, requestCode);
		// The string data, when present, becomes the HTML note under the list.
		showItems(items, response.getStringData());
	}

	private void showItems(ChargeItem[] items, String bottomInfo) {
		loadingView.setVisibility(View.GONE);
		// Rows, items and icons are cleared together, so a repeated reply rebuilds the list
		// instead of appending to it.
		listLayout.removeAllViews();
		chargeItems.clear();
		iconViews.clear();
		for (int i = 0; i < items.length; i++) {
			ChargeItem item = items[i];
			View row = View.inflate(this, R.layout.charge_category_item, null);
			((TextView) row.findViewById(R.id.charge_cell_title)).setText(item.title);
			((TextView) row.findViewById(R.id.charge_cell_readme)).setText(
					item.description == null ? "" : Html.fromHtml(item.description));
			ImageView icon = (ImageView) row.findViewById(R.id.charge_cell_icon);
			// The Integer tag lets onClick find the item and tells rows apart from the screen's
			// other views.
			row.setTag(i);
			row.setOnClickListener(this);
			listLayout.addView(row);
			chargeItems.add(item);
			iconViews.add(icon);
			// Rows without an icon URL keep the layout's default image.
			if (!TextUtils.isEmpty(item.iconUrl)) {
				imageLoader.load(i, item.iconUrl, loadListener);
			}
		}
		if (!TextUtils.isEmpty(bottomInfo)) {
			bottomView.setText(Html.fromHtml(bottomInfo));
		}
	}

	@Override
	public void onClick(View v) {
		// Untagged views go to the base class's click handling.
		if (!(v.getTag() instanceof Integer)) {
			super.onClick(v);
			return;
		}
		ChargeItem item = (ChargeItem) chargeItems.get((Integer) v.getTag());
		// The three carrier billing types check their plugin first; ChargePluginHelper then calls
		// openPayScreen itself.
		if (item.type == 20 || item.type == 21 || item.type == 22) {
			pluginHelper = new ChargePluginHelper(this, item.type);
			pluginHelper.initPlugin();
		} else {
			openPayScreen(item.type);
		}
	}

	/**
	 * Opens the screen of a charge type: 2 SMS, 3 Alipay, 17 UnionPay and 18 Payeco, 20 MM, 21 the
	 * 189 store, 22 Unicom Wo, 26 Mo9, 29 PayPal; the card types open the card screen of their
	 * card (cardtype given) or the screen that lists the cards of the type.
	 */
	void openPayScreen(int chargeType) {
		Class screen;
		switch (chargeType) {
		case 2:
			screen = FastchargeActivity.class;
			break;
		case 3:
			screen = AlipayActivity.class;
			break;
		case 17:
		case 18:
			screen = EasyPayActivity.class;
			break;
		case 20:
			screen = MMPayActivity.class;
			break;
		case 21:
			screen = Pay189Activity.class;
			break;
		case 22:
			screen = WoPayActivity.class;
			break;
		case 26:
			screen = Mo9PayActivity.class;
			break;
		case 29:
			screen = PayPalActivity.class;
			break;
		default:
			// A cached type without a cardType lists all its cards. Any other case, including a
			// type missing from the cache, opens the single card screen.
			ChargeItem item = UShowApp.getInstance().getGiftState().findPropType(chargeType);
			screen = item != null && TextUtils.isEmpty(item.cardType) ? AllCardActivity.class : ChargeCardActivity.class;
			break;
		}
		Intent intent = new Intent(this, screen);
		intent.putExtra("CHARGE_TYPE_KEY", chargeType);
		// Types 17 and 18 share one screen, and RUN_TYPE 1 marks type 18.
		intent.putExtra("RUN_TYPE", chargeType == 18 ? 1 : 0);
		long agentId = getIntent().getLongExtra("agentid", 0);
		// The agent extras are forwarded only when this screen received a positive agentid.
		if (agentId > 0) {
			intent.putExtra("agentid", agentId);
			intent.putExtra("agentname", getIntent().getStringExtra("agentname"));
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending retries so that none sends a request after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (requestId != null && requestManager != null) {
			requestManager.isEnabled(requestId, true);
		}
	}
}
