/*
 * Changes the logged-in user's password. submit checks, in this order: the old password is
 * non-empty, its UMSec.b form with the stored username equals the stored password, and the new
 * password is non-empty and at least 6 characters. It then sends both values in UMSec.encrypt
 * form. On success the new password is saved with saveAccount and the screen finishes; on failure
 * the server text, or a local fallback, is shown in a toast.
 */
package com.um.ushow.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class ModifyPwdActivity extends BaseActivity {
	
	private EditText oldPwdEdit, newPwdEdit;
	private CheckBox showOldPwdBox, showNewPwdBox;
	
	/**
	 * Kept as fields so that onResponse can save the newPwd value that was actually submitted.
	 */
	private String oldPwd, newPwd;

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.modify_pwd));
		findViewById(R.id.modify_btn).setOnClickListener(this);
		oldPwdEdit = (EditText)findViewById(R.id.oldpwd_edit);
		newPwdEdit = (EditText)findViewById(R.id.newpwd_edit);
		showOldPwdBox = (CheckBox)findViewById(R.id.showoldpwd_checkbox);
		showNewPwdBox = (CheckBox)findViewById(R.id.shownewpwd_checkbox);
		UShowHelper.bindPasswordToggle(this, showOldPwdBox, oldPwdEdit);
		UShowHelper.bindPasswordToggle(this, showNewPwdBox, newPwdEdit);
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
			UShowHelper.showToast(getString(R.string.modifypwd_success), Toast.LENGTH_SHORT);
			UShowApp app = UShowApp.getInstance();
			// The account keeps its username and uid; only the password is replaced, with the
			// value captured in submit.
			app.saveAccount(app.getUsername(), app.getUid(), newPwd);
			finish();
		}else{
			String msg = response.resultDesc;
			if(TextUtils.isEmpty(msg)){
				// When the server text is empty, the fallback used is the reset-password failure
				// string.
				msg = getString(R.string.resetpwd_failed);
			}
			UShowHelper.showToast(msg, Toast.LENGTH_SHORT);
		}
	}
	
	private void submit(){
		oldPwd = oldPwdEdit.getEditableText().toString();
		newPwd = newPwdEdit.getEditableText().toString();
		UShowApp app = UShowApp.getInstance();
		if(TextUtils.isEmpty(oldPwd)){
			UShowHelper.showToast(getString(R.string.oldpwd_not_null), Toast.LENGTH_SHORT);
			return;
		}
		// The stored password must equal UMSec.b(old, username), so a mismatch is caught locally
		// and no request is sent.
		if(!app.getPassword().equals(UMSec.b(oldPwd, app.getUsername(), null))){
			UShowHelper.showToast(getString(R.string.input_error_oldpwd), Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(newPwd)){
			UShowHelper.showToast(getString(R.string.newpwd_not_null), Toast.LENGTH_SHORT);
			return;
		}
		// The minimum length is 6; for example, "abc12" has 5 characters and is rejected before
		// any request.
		if(newPwd.length() < 6){
			UShowHelper.showToast(getString(R.string.input_error_newpwd), Toast.LENGTH_SHORT);
			return;
		}
		showLoading(getString(R.string.modify_pwd_wait));
		// The server gets values made with UMSec.encrypt, which differs from the UMSec.b form used for
		// login.
		requestId = app.getRequestManager().requestSetPassword(app.getUid(), UMSec.encrypt(oldPwd, null),
				UMSec.encrypt(newPwd, null),	this, 0);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
			case R.id.modify_btn:
				submit();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_modifypwd);
	    initViews();
	}
}
