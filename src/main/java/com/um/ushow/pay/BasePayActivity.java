/*
 * Shared base for payment screens. It fills the account, balance and agent views from the launch
 * intent and the logged-in user, and keeps one reusable progress dialog. It turns an order outcome
 * into either a queued order plus a delayed follow-up task, or a failure dialog. A failure or
 * waiting dialog raised while no pay screen is resumed is held in flags and shown on the next
 * onResume. onDestroy empties the Handler, so a delayed task cannot run after the screen is gone.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.util.AppUtil;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerButton;
import com.ys.youshow.R;

public class BasePayActivity extends BaseActivity{

	/**
	 * Static, so every pay screen shares it. It is set before super.onResume and cleared before
	 * super.onPause, and handleOrderResult reads it to choose between showing a failure now or
	 * deferring it.
	 */
	public static boolean isResumed = false;

	protected CornerListView listView;
	
	protected ArrayAdapter adapter;
	
	protected PayLoadDialog loadDialog = null;
	
	protected TextView accountView;
	protected TextView coinsView;
	protected View agentView;
	protected View agentLineView;
	protected TextView agentIdView;

	/**
	 * Deferred-dialog flags: onResume shows the waiting message when waitingExit is true, and
	 * shows failMessage when failurePending is true, clearing each flag.
	 */
	protected boolean waitingExit = false;
	protected boolean failurePending = false;
	protected String failMessage = "";

	protected SpinnerButton spinner;

	/**
	 * Agent id from the agentid extra (0 when absent) or from an agent-picker result; the shown
	 * subclasses pass it with their order requests.
	 */
	protected int agentId = 0;
	protected String agentName;

	protected void setupTitle(final Activity activity, String title) {
		TextView tt = (TextView) activity.findViewById(R.id.title);
		ImageButton back = (ImageButton) activity.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		tt.setText(title);
	}

	protected Handler handler = new Handler();
	
	/**
	 * Returns true only when a user name still has to be set. In that case it shows the
	 * charge-success text for value followed by the set-username prompt with the current name;
	 * otherwise nothing is shown.
	 */
	public static boolean showChargeSuccess(Activity activity, long value){
		boolean noticed = false;
		if(UShowApp.getInstance().needSetUserName()){
			String setUsernameDialogCtnt = String.format(activity.getString(R.string.charge_success_tip), value);
			setUsernameDialogCtnt += "";
			setUsernameDialogCtnt += String.format(activity.getString(R.string.setusername_tip_pay), UShowApp.getInstance().getUsername());
			
			SetUserNameDialog setUserNameDialog = new SetUserNameDialog(3, activity, setUsernameDialogCtnt, null, new ChargeDialogClickListener(activity, value), false);
			setUserNameDialog.show();
			
			noticed = true;
		}
		return noticed;
	}
	
	/**
	 * Reuses the open load dialog if one exists and queues the order number and pay type in the
	 * shared payManager. WaitingMessageTask runs 1500 ms later unless onDestroy clears the handler
	 * first.
	 */
	protected void onOrderSucceeded(String orderNo, int payType){
		if(loadDialog != null){
			loadDialog.setContent(this.getString(R.string.order_sucess));
		}else{
			showLoadDialog(getString(R.string.order_sucess), false);
		}
		
		TextValuePair textValuePair = new TextValuePair(orderNo, payType);
		UShowApp.getInstance().getGiftState().payManager.addOrder(textValuePair);
		
		handler.postDelayed(new WaitingMessageTask(BasePayActivity.this, orderNo), 1500);
	}

	/**
	 * cancelOnBackKey and the cancel listener apply only when the dialog is created; an existing
	 * dialog just gets the new text.
	 */
	protected void showLoadDialog(String content, boolean cancelOnBackKey){
		if(loadDialog == null){
			loadDialog = new PayLoadDialog(this, PayLoadDialog.DialogType.LOAD_DIALOG);
			loadDialog.setContent(content);
			loadDialog.setCancelOnBack(cancelOnBackKey);
			loadDialog.setOnCancelListener(new FinishCancelListener(this, cancelOnBackKey));
		}else{
			loadDialog.setContent(content);
		}
		loadDialog.show();
	}

	protected void handleOrderResult(String orderNo, boolean success, int payType){
		// Success needs a non-null order number and success true. Example: orderNo "A1" with
		// success false gives the ordercommitfailed text followed by A1, plus the gift-state
		// notice after a blank line when one is set.
		if(!(orderNo==null ||success==false)) {
			onOrderSucceeded(orderNo, payType);
		} else {
			dismissLoadDialog();
			failMessage = getString(R.string.ordercommitfailed) + orderNo;

			if (UShowApp.getInstance().getGiftState().notice != null) {
				failMessage += "\n\n" + UShowApp.getInstance().getGiftState().notice;
			}

			if (isResumed) {
				showFailDialog(failMessage);
			} else {
				failurePending = true;
			}
		}
	}
	

	protected void showFailDialog(String message) {
		AppUtil.showConfirmDialog(this, getString(R.string.charge_fail), message,
				getString(R.string.ok), new FinishDialogClickListener(this), new FinishDismissListener2(this), false);
	}
	
	protected void setValueList(String[] values) {

		if (listView != null) {
				adapter = new ArrayAdapter<String>(this,
						R.layout.list_item_charge_values, values);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	protected void hideAgentViews() {
		agentView.setVisibility(View.GONE);
		agentLineView.setVisibility(View.GONE);
	}
	
	/**
	 * Must run after setContentView, because every view is looked up by id. The agentid extra is
	 * read as a long and narrowed to int. The label is set only for a positive id; for example,
	 * name N and id 12 give agent_title + N(12).
	 */
	protected void initViews(){
		accountView = (TextView) findViewById(R.id.charge_account);
		coinsView = (TextView) findViewById(R.id.account_coins);
		
		agentView = findViewById(R.id.set_agent);
		agentLineView = findViewById(R.id.set_agent_line);
		agentIdView = (TextView) findViewById(R.id.id_agent_tv);

		agentId = (int) getIntent().getLongExtra("agentid", 0);
		agentName = getIntent().getStringExtra("agentname");
		if (agentId > 0) {
			String strName = "";
			if (agentName != null) {
				strName += agentName;
			}
			agentIdView.setText(getString(R.string.agent_title) + strName
					+ "(" + agentId + ")");
		}
		
		agentView.setOnClickListener(new OpenAgentClickListener(this));
		
		UserInfo userInfo = UShowApp.getInstance().getUserInfo();
		// The account view shows the nickname when it is non-empty and the uid otherwise; without
		// user info both views stay untouched.
		if (userInfo != null) {
			if (accountView != null) {
				if(userInfo.getNickname() != null && userInfo.getNickname().length() > 0){
					accountView.setText(userInfo.getNickname());
				}else{
					accountView.setText(userInfo.getUid() + "");
				}
			}
			if (coinsView != null) {
				coinsView.setText("" + userInfo.getBalance());
			}
		}
	}
	
	protected void dismissLoadDialog(){
		if(loadDialog != null){
			loadDialog.dismiss();
			// Nulling the field makes the next showLoadDialog build a fresh dialog.
			loadDialog = null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		// The result code, not the request code, marks an agent reply. An agent_uid of -1, or the
		// current id, changes nothing. Id 0 shows the agentpay_set prompt, and any other id shows
		// nickname(id).
		if (1001 == resultCode) {
			long id = data.getLongExtra("agent_uid", -1);
			String nickname = data.getStringExtra("agent_name");
			if (id != -1 && id != agentId) {
				agentId = (int) id;
				String strId = "";
				if (agentId != 0) {
					strId += nickname + "(" + id + ")";
				} else {
					strId += getString(R.string.agentpay_set);
				}
				agentIdView.setText(getString(R.string.agent_title) + strId);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitingExit = false;
		failurePending = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dismissLoadDialog();
		if(handler != null){
			// Drops a WaitingMessageTask still pending from onOrderSucceeded.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		isResumed = true;
		// The waiting dialog is shown before a pending failure dialog.
		if (waitingExit) {
			String msg = getString(R.string.pay_waitingexit);
			if (UShowApp.getInstance().getGiftState().notice != null) {
				msg += "\n\n" + UShowApp.getInstance().getGiftState().notice;
			}

			showFailDialog(msg);

			waitingExit = false;
		}
		
		if (failurePending) {
			showFailDialog(this.failMessage);
			failurePending = false;
		}

		super.onResume();
	}
}
