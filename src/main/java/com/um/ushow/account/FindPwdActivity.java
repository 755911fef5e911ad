/*
 * Starts password recovery by phone. A number accepted by UShowHelper.isPhoneNumber triggers a
 * find-password request. On success, ResetPwdActivity is opened with that number under EXTRA_PHONE
 * and this screen finishes; on failure the server text is shown in a toast.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class FindPwdActivity extends BaseActivity {
	
	private EditText phoneEdit;

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.find_pwd));
		findViewById(R.id.nextstep_btn).setOnClickListener(this);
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
			Intent intent = new Intent(this, ResetPwdActivity.class);
			// The number is read again from the field when the reply arrives, not taken from the
			// value that was sent.
			intent.putExtra(EXTRA_PHONE, phoneEdit.getEditableText().toString());
			startActivity(intent);
			finish();
		}else{
			// resultDesc is shown as it is, with no local fallback text when it is empty.
			UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
		}
	}
	
	private void requestReset(){
		String phone = phoneEdit.getEditableText().toString();
		// Invalid input returns before the loading indicator is shown and before any request is
		// made.
		if(!UShowHelper.isPhoneNumber(phone)){
			UShowHelper.showToast(getString(R.string.input_error_phone), Toast.LENGTH_SHORT);
			return;
		}
		UShowApp app = UShowApp.getInstance();
		showLoading(getString(R.string.get_authcode_wait_tip));
		requestId = app.getRequestManager().requestFindPwdByMobile(this, phone, 0);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
			case R.id.nextstep_btn:
				requestReset();
				break;
		}
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initViews();
	}

}
