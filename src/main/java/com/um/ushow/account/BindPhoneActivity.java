/*
 * First step of phone binding. The user enters a number and a bind request is sent for it. On
 * success the screen opens AuthCodeActivity with action Bind and the same number, forwards the
 * source id, and finishes. If the app reports that a username must be set, onCreate first shows
 * SetUserNameDialog. onActivityResult for request code 8801 closes the screen while that is still
 * needed.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class BindPhoneActivity extends BaseActivity {
	
	private EditText phoneEdit;
	
	/**
	 * Puts the statistics source id under the inherited EXTRA_SOURCE key so the opened screen can
	 * read it as sourceId.
	 */
	public static void start(Activity context, int sourceId) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		intent.putExtra(EXTRA_SOURCE, sourceId);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.bind_phonenum));
		findViewById(R.id.get_authcode_btn).setOnClickListener(this);
		phoneEdit = (EditText)findViewById(R.id.phone_edit);
	}
	
	@Override
	public void onStatus(int requestType, String errMsg, int state) {
		super.onStatus(requestType, errMsg, state);
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onResponse(HttpResponse2 response, int requestType) {
		super.onResponse(response, requestType);
		if(response.isSuccess()){
			// The number is read again from the field when the reply arrives, so edits made while
			// waiting change what is passed on.
			String phoneStr = phoneEdit.getEditableText().toString();
			goToAuthCode(phoneStr);
		}else{
			PromptDialog dialog = new PromptDialog(this, response.resultDesc, false);
			dialog.show();
		}
	}
	
	private void requestAuthCode(){
		String phoneStr = phoneEdit.getEditableText().toString();
		// Only digit strings of at least 11 characters pass; for example, a 10-digit string is
		// rejected. There is no upper limit, so a 12-digit string is sent.
		if(TextUtils.isEmpty(phoneStr) || phoneStr.length() < 11 || 
				!TextUtils.isDigitsOnly(phoneStr)){
			UShowHelper.showToast(getString(R.string.input_error_phone), Toast.LENGTH_SHORT);
		}else{
			showLoading(getString(R.string.get_authcode_wait_tip));
			UShowApp app = UShowApp.getInstance();
			requestId = app.getRequestManager().requestBindMobile(app.getUid(), app.getToken(), phoneStr, this,
					0);
		}
	}
	
	private void goToAuthCode(String phone){
		Intent intent = new Intent(this, AuthCodeActivity.class);
		// Forwards sourceId so that AuthCodeActivity's success event is logged with the same
		// source.
		intent.putExtra(EXTRA_SOURCE, sourceId);
		intent.putExtra(AuthCodeActivity.EXTRA_FROM, AuthCodeActivity.VALUE_BIND);
		intent.putExtra(AuthCodeActivity.EXTRA_PHONE, phone);
		startActivity(intent);
		// Finishing here means that pressing back on the code screen does not return to this one.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 8801 is handled; this screen closes if a username is still needed
		// after returning.
		if (requestCode == 8801) {
			UShowApp app = UShowApp.getInstance();
			if (app.needSetUserName()) {
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
			case R.id.get_authcode_btn:
				requestAuthCode();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		initViews();
		
		UShowApp app = UShowApp.getInstance();
		if (app.needSetUserName()) {
			SetUserNameDialog dialog = new SetUserNameDialog(
					12, this,
					getString(R.string.setusername_tip_bindphone), null, null, false);
			// The dialog's right button gets a BindDoneListener bound to this activity.
			dialog.setRightListener(new BindDoneListener(this));
			dialog.show();
		}
	}
}
