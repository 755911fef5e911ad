/*
 * Shows the bound phone number passed in by EXTRA_PHONE. On the unbind button it sends the unbind
 * request for that number with the user's uid and token. A successful reply opens AuthCodeActivity
 * in unbind mode with the same number and closes this screen; a failed reply shows the server's
 * description in a PromptDialog.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 解绑手机界面
 * 
 */
public class UnBindPhoneActivity extends BaseActivity {
	/** 手机号 */
	private String phoneNum;
	
	/**
	 * The handle is kept in requestId with reqCode 0. onResponse does not check the code because
	 * this is the only request this class makes.
	 */
	private void sendAuthCode() {
		showLoading(getString(R.string.get_authcode_wait_tip));
		UShowApp app = UShowApp.getInstance();
		requestId = app.getRequestManager().requestUnbindMobileDefault(app.getUid(),
				app.getToken(), phoneNum, this, 0);
	}
	
	private void goToAuthCode(String phoneNum) {
		Intent intent = new Intent(this, AuthCodeActivity.class);
		intent.putExtra(AuthCodeActivity.EXTRA_FROM,
				AuthCodeActivity.VALUE_UNBIND);
		intent.putExtra(AuthCodeActivity.EXTRA_PHONE, phoneNum);
		startActivity(intent);
		// Finishing right after startActivity removes this screen from the back stack, so going
		// back from the auth-code screen skips it.
		finish();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.unbind_phonenum));
		findViewById(R.id.unbind_btn).setOnClickListener(this);
		TextView phoneView = (TextView) findViewById(R.id.phone_num_text);
		phoneView.setText(phoneNum);
	}
	
	@Override
	public void onStatus(int resultCode, String message, int reqCode) {
		super.onStatus(resultCode, message, reqCode);
		// Every status callback shows the network-not-found toast after the base handling.
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onResponse(HttpResponse2 httpResponse, int reqCode) {
		super.onResponse(httpResponse, reqCode);
		if (httpResponse.isSuccess()) {
			goToAuthCode(phoneNum);
		} else {
			PromptDialog dlg = new PromptDialog(this, httpResponse.resultDesc, false);
			dlg.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.unbind_btn: {
			sendAuthCode();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbindphone);
		Intent intent = getIntent();
		// phoneNum must be read before initViews, which puts it into phone_num_text.
		phoneNum = intent.getStringExtra(EXTRA_PHONE);
		initViews();
	}
}
