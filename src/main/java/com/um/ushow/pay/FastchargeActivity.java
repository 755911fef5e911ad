/*
 * Shows the quick-charge options that UMCharge returns, lets the user pick one and reports how the
 * chosen charge ended. onCreate reads the texts and rates from the gift state's ChargeItem for
 * CHARGE_TYPE_KEY, or from intent extras when no type is given. It then binds the views in
 * initViews3, calls startCharge with the user id and shows a loading dialog. The library answers
 * in onChannelsResult, which either builds the rows in showChargeList or shows the limit panel.
 * Tapping a row opens a confirm dialog and stores selectedItem, which onSmsResult reads to report
 * the order result.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;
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

import com.um.payment.fastpay.ChargeCallback;
import com.um.payment.fastpay.ChargeRecord;
import com.um.payment.fastpay.UMCharge;
import com.um.ushow.UShowApp;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FastchargeActivity extends BasePayActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChargeCallback {
	
    /**
     * The confirm dialog now on screen, or null; showConfirmDialog calls dismissDialog first, so
     * at most one is open at a time.
     */
    protected com.um.ushow.dialog.PromptDialog dialog = null;
    /**
     * Stays -1 when the intent has no CHARGE_TYPE_KEY, which sends onCreate to the intent-extras
     * branch.
     */
    protected int chargeType = -1;
    
    protected String chargeDescription;
    protected String feeTips;
    protected String title;
    /**
     * Gold per whole cash unit; with giftRate it fills the row titles and the %m and %n
     * placeholders, so both must be set before showChargeList runs.
     */
    protected int goldRate;
    protected int giftRate;
    
    protected View loadingView;
    protected LinearLayout chargeListLayout;
    protected LinearLayout listLayout;
    protected View limitView;
    protected Button limitButton;
    protected View scrollView;

    protected TextView introView;
    protected TextView limitText;
    
    protected UMCharge charge;
    protected UserInfo user;
    /**
     * Set from the tapped row in showConfirmDialog; onSmsResult takes the order id from it.
     */
    protected ChargeRecord selectedItem = null;
    
    /**
     * Static and shared by all instances; onCreate replaces it, and onDestroy clears its queue and
     * sets it to null.
     */
    public static Handler chargeHandler = null;

    /**
     * Raw list of ChargeRecord from onChannelsResult; the row tags set in showChargeList are
     * indexes into it.
     */
    public ArrayList items;
    
    /**
     * Fills a template from one item: with smsCommand 1000, goldRate 10 and giftRate 2, cash is
     * 10, so %d becomes 10, %m becomes 100 and %n becomes 20.
     */
    protected String formatDescription(String des, ChargeRecord item) {
    	
    	// Integer division drops the remainder, so smsCommand 150 gives cash 1.
    	int cash = item.smsCommand/100;
    	
        des = des.replace("%d", "" + (cash));
        des = des.replace("%m", "" + (goldRate * cash));
        des = des.replace("%n", "" + (giftRate * cash));
        
        return des;
    }
    
    @Override
	public void onSmsResult(int serial) {
    	// A serial of 0 counts as success; any other value is reported as a failure.
    	handleOrderResult(selectedItem.orderId, serial == 0, 1);
    }

    @Override
	public void onChannelsResult(ArrayList list, int serial) {
		
    	// Closes the loading dialog from onCreate before any branch, so it goes away whatever the
    	// outcome.
    	dismissLoadDialog();
    	
    	// Serial 0 with rows builds the list. Serial 0 with no rows shows the limit panel with its
    	// layout text, and -2 shows it with pay_limit text. Any other serial shows the fail
    	// dialog, but only while the activity is resumed.
    	if (serial == 0 && list != null && list.size() > 0) {
    		items = list;
    		showChargeList();
    	} else if (serial == 0) {
    		limitView.setVisibility(View.VISIBLE);
    		scrollView.setVisibility(View.GONE);
    	} else if (serial == -2) {
    		limitText.setText(getString(R.string.pay_limit));
    		limitView.setVisibility(View.VISIBLE);
    		scrollView.setVisibility(View.GONE);
    	} else if (isResumed){
			showFailDialog(getString(R.string.getwayerror));
		}
		
	}
	
	protected void showChargeList() {
		if (null == items || items.size() <= 0) {
			return;
		}

		int numCnt = items.size();
		
		// The top divider and the last divider get their first child's margins set to zero; the
		// dividers in between keep the margins from the layout.
		LinearLayout forTopLine = (LinearLayout) (View.inflate(this,
				R.layout.divid, null));
		LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) (forTopLine
				.getChildAt(0).getLayoutParams());
		paramss.setMargins(0, 0, 0, 0);
		forTopLine.getChildAt(0).setLayoutParams(paramss);
		listLayout.addView(forTopLine);

		for (int i = 0; i < numCnt; i++) {
			
			ChargeRecord item = (ChargeRecord) items.get(i);
			int cash = item.smsCommand/100;
			
			View line = View.inflate(this,R.layout.charge_list_fastpayitem, null);
			
			TextView titleView = (TextView) line.findViewById(R.id.charge_cell_title);
			// Title is the total gold: with cash 10, goldRate 10 and giftRate 2 it shows 100 + 20
			// = 120.
			titleView.setText((cash * goldRate + cash * giftRate) + getString(R.string.task_gold));
			
			TextView readmeView = (TextView) line.findViewById(R.id.charge_cell_readme);
			
			if (!TextUtils.isEmpty(feeTips)) {
				readmeView.setText(Html.fromHtml(formatDescription(feeTips, item)));
			} else {
				readmeView.setText("");
			}
			((TextView) line.findViewById(R.id.id_item_chargebnt)).setText(cash + "元");

			// onClick reads this index back to find the record.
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

		// Swaps the loading view for the list only after all rows and dividers are added.
		loadingView.setVisibility(View.GONE);
		chargeListLayout.setVisibility(View.VISIBLE);
	
	}
	
	protected void showConfirmDialog(int position) {
		
		dismissDialog();
		
		selectedItem = (ChargeRecord) items.get(position);
		
		// The item's orderSign is the template for the prompt. For payType 1 the channel name is
		// added after two breaks, and Html.fromHtml(...).toString() then turns the markup into
		// plain text for PromptDialog.
		String text = formatDescription(selectedItem.orderSign, selectedItem);
		if (selectedItem.payType == 1) {
			text = text + "<br/><br/>" + selectedItem.channelName;
		}
		text = Html.fromHtml(text).toString();
		
		dialog = new PromptDialog(this, text, true);
		// BUTTON2 carries the confirm action and BUTTON1 the cancel action.
		dialog.setButton(DialogInterface.BUTTON2, getString(R.string.ok), new FastchargeConfirmListener(this));
		dialog.setButton(DialogInterface.BUTTON1, getString(R.string.cancel), new FastchargeCancelListener(this));

		dialog.show();
		
	}

	protected void initViews3() {
		setupTitle(this, title);
		
		loadingView = findViewById(R.id.charge_list_loading);
		chargeListLayout = (LinearLayout) findViewById(R.id.charge_list_layout);
		listLayout = (LinearLayout) findViewById(R.id.id_listlayout);
		limitView = findViewById(R.id.id_charge_limit);
		limitButton = (Button) findViewById(R.id.id_chargelimit_bnt);
		limitButton.setOnClickListener(new FastchargeCloseListener(this));
		scrollView = findViewById(R.id.ScrollView);
		introView = (TextView) findViewById(R.id.charge_intro_tv);
		limitText = (TextView) findViewById(R.id.id_chargelimit_text);
		
		// With an empty description the intro view keeps the text from the layout.
		if (!TextUtils.isEmpty(chargeDescription)) {
			introView.setText(Html.fromHtml(chargeDescription));
		}
	}
    
    protected void dismissDialog() {
    	if (dialog != null) {
    		dialog.dismiss();
    		dialog = null;
    	}
    }
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();

		if ((position >= 0) || (position < items.size())) {
			showConfirmDialog(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fastcharge);
		
        initViews();
        
        // Replaces the static handler with one bound to this instance.
        chargeHandler = new ChargeHandler(this);
        
        // This activity is the ChargeCallback, so results come back through onChannelsResult and
        // onSmsResult.
        charge = UMCharge.getInstance(this, this);
        user = UShowApp.getInstance().getUserInfo();
		
		Intent intent = getIntent();
		chargeType = intent.getIntExtra("CHARGE_TYPE_KEY", -1);
		user = UShowApp.getInstance().getUserInfo();
        
		if (chargeType >= 0) {
			ChargeItem chargetItem = UShowApp.getInstance().getGiftState().findPropType(chargeType);
			// An unknown type shows a toast and finishes; the return stops the views and the
			// charge from being set up.
			if (null == chargetItem) {
				UShowHelper.showToast(getString(R.string.payparmerror), Toast.LENGTH_LONG);
				finish();
				return;
			}
			
			chargeDescription = chargetItem.description;
			feeTips = chargetItem.feeTips;
			title = chargetItem.title;
	        goldRate = chargetItem.price;
	        giftRate = chargetItem.sendPrice;
	        
		} else {
			
			chargeDescription = getIntent().getStringExtra("chargedes");
			feeTips = getIntent().getStringExtra("feetips");
			title = getIntent().getStringExtra("paytitle");
			// Missing rate extras default to 0, so every row would show 0 gold.
			goldRate = getIntent().getIntExtra("price", 0);
			giftRate = getIntent().getIntExtra("sendprice", 0);
		}
		
        // Runs after the fields are set, because it reads title and chargeDescription.
        initViews3();
        
        // The uid is cast to int for startCharge; views are bound by now, because the callbacks
        // write to them.
        charge.startCharge((int)user.getUid());
        showLoadDialog(getString(R.string.detail_loading_wait), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dismissLoadDialog();
		
		if (chargeHandler != null) {
			chargeHandler.removeCallbacksAndMessages(null);
			chargeHandler = null;
		}
		
		// Any exception from release is printed and swallowed, so onDestroy still completes.
		try {
			charge.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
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
