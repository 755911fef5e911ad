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
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 重置登录密码的Activity.
 */
public class ResetPwdActivity extends BaseActivity {

	private EditText pwdEdit;
	private EditText authCodeEdit;
	private CheckBox showPwdCheckBox;

	private String phone;
	private String newPassword;

	/**
	 * 重置密码
	 */
	private void resetPassword() {

		String authCode = authCodeEdit.getEditableText().toString();
		newPassword = pwdEdit.getEditableText().toString();

		if (TextUtils.isEmpty(authCode)) {
			UShowHelper.showToast(getString(R.string.authcode_not_null), Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			UShowHelper.showToast(getString(R.string.password_not_null), Toast.LENGTH_SHORT);
			return;
		}
		if (newPassword.length() < 6) {
			UShowHelper.showToast(getString(R.string.input_error_password), Toast.LENGTH_SHORT);
			return;
		}

		UShowApp app = UShowApp.getInstance();
		showLoading(getString(R.string.reset_pwd_tip));
		// The request id is not stored in requestId. phone comes from the launching intent
		// unchecked.
		app.getRequestManager().requestResetPwdByMobile(this, phone, authCode, UMSec.encrypt(newPassword, null), 0);
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.find_pwd));
		findViewById(R.id.reset_btn).setOnClickListener(this);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		authCodeEdit = (EditText) findViewById(R.id.authcode_edit);
		showPwdCheckBox = (CheckBox) findViewById(R.id.showpwd_checkbox);

		UShowHelper.bindPasswordToggle(this, showPwdCheckBox, pwdEdit);
	}

	@Override
	public void onStatus(int errorCode, String message, int requestId) {
		super.onStatus(errorCode, message, requestId);
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		super.onResponse(response, requestId);

		if (response.isSuccess()) {
			// Success goes through the close listener. A failure shows the server message, or a
			// fallback when it is empty.
			PromptDialog dlg = new PromptDialog(this, getString(R.string.resetpwd_success), false);
			dlg.setLeftListener(new ResetPwdCloseListener(this));
			dlg.show();
		} else {

			String msg = response.resultDesc;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.resetpwd_failed);
			}
			PromptDialog dlg = new PromptDialog(this, msg, false);
			dlg.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reset_btn:
			resetPassword();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);

		phone = getIntent().getStringExtra(EXTRA_PHONE);

		initViews();
	}
}
