/*
 * Lets the signed-in user set a username and password. A user with a partner account and setting
 * flag 0 only binds a username to the partner (request code 3), and the nickname and gender fields
 * are hidden. Any other user also gives a nickname and gender (request code 2). The password is
 * encrypted with UMSec before sending. onResponse uses the request code to save the account,
 * update local user state and set result 101 or 102 before finishing. Leaving early keeps the
 * result 100 set in onCreate.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class SetUserNameActivity extends BaseActivity {
	private EditText usernameEdit;
	private EditText pwdEdit;
	private EditText nicknameEdit;
	private CheckBox showPwdCheckBox;
	private RadioButton girlRadio;
	private RadioButton boyRadio;
	
	/**
	 * Entry source passed in through start (0 when absent); it is reported to StatisticsReporter
	 * on open and on success.
	 */
	private int enterId;
	
	UShowApp app = UShowApp.getInstance();
	
	/**
	 * gender, username, password and nickname are captured by submit and read back in onResponse.
	 * They must still hold the values sent when the reply arrives.
	 */
	private int gender;
	private String username;
	private String password;
	private String nickname;
	
	/**
	 * Opens this screen for a result with request code 8801. The result codes this class sets are
	 * 100, 101 and 102.
	 */
	public static void start(Activity activity,int enterId){
		Intent intent = new Intent(activity, SetUserNameActivity.class);
		intent.putExtra("enterId", enterId);
		activity.startActivityForResult(intent, 8801);
	}

	/**
	 * The username and password are taken exactly as typed, and only the nickname is trimmed.
	 * Nothing is sent unless UShowHelper.validateLogin accepts the username and password.
	 */
	private void submit() {
		username = usernameEdit.getEditableText().toString();
		password = pwdEdit.getEditableText().toString();
		nickname = nicknameEdit.getEditableText().toString().trim();
		if (UShowHelper.validateLogin(username, password)) {
			UserInfo info = app.getUserInfo();
			// This is the same partner check as in initViews, so the hidden nickname and gender
			// fields are never required in this branch.
			if (info.hasPartner() && info.getSettingFlag() == 0) {
				showLoading(getString(R.string.login_wait));
				requestId = app.getRequestManager().requestSetUsernamePartner(this, app.getUid(),username, 
						UMSec.encrypt(password, null),
						info.getPartner(),3);
			} else {
				// A nickname that is empty after trimming stops submit with a toast; only the
				// register branch needs one.
				if (nickname.length() <= 0) {
					UShowHelper.showToast(getString(R.string.please_input_nickname),
							Toast.LENGTH_SHORT);
					return;
				}
				// 1 为女，0 为男
				gender = girlRadio.isChecked() ? 1 : 0;
				showLoading(getString(R.string.login_wait));
				// The trailing 2 here and 3 in the partner branch come back as reqCode in
				// onResponse, which selects the success handling.
				requestId = app.getRequestManager().requestRegisterUser(this, app.getUid(),username, nickname, app.getToken(),
						UMSec.encrypt(password, null), gender,2);
			}
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
        titleView.setText(getString(R.string.username_set));
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		girlRadio = (RadioButton) findViewById(R.id.girl_radio);
		boyRadio = (RadioButton) findViewById(R.id.boy_radio);
		showPwdCheckBox = (CheckBox) findViewById(R.id.showpwd_checkbox);
		UShowHelper.bindPasswordToggle(this, showPwdCheckBox, pwdEdit);
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		UShowHelper.limitInputLength(nicknameEdit, 10);
		findViewById(R.id.register_btn).setOnClickListener(this);
		UserInfo info = app.getUserInfo();
		if (info.hasPartner() && info.getSettingFlag() == 0) {
			nicknameEdit.setVisibility(View.GONE);
			findViewById(R.id.gender_layout).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStatus(int resultCode, String message, int reqCode) {
		// Every status callback, whatever its resultCode, shows the network-not-found toast after
		// the base handling.
		super.onStatus(resultCode, message, reqCode);
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 httpResponse, int reqCode) {
		super.onResponse(httpResponse, reqCode);
		if(reqCode == 2){
			if (httpResponse.isSuccess()) {
				StatisticsReporter.logEvent44(enterId);
				UShowHelper.showToast(getString(R.string.setusername_success),
						Toast.LENGTH_LONG);
				// The account is saved with the password as typed in submit, not the encrypted
				// form sent to the server; gender and nickname are stored in prefs.
				app.saveAccount(username, app.getUid(), password);
				app.getUserInfo().setStatus(false);
				app.getPrefs().setSex(gender);
				app.getPrefs().setNickname(nickname);
				setResult(101);
				finish();
			} else {
				// When the server gives no description, the generic failure string is shown
				// instead.
				String message = httpResponse.resultDesc;
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.setusername_failed);
				}
				UShowHelper.showToast(message, Toast.LENGTH_LONG);
			}
		}else if(3 == reqCode){
			if (httpResponse.isSuccess()) {
				StatisticsReporter.logEvent44(enterId);
				UShowHelper.showToast(getString(R.string.setusername_success),
						Toast.LENGTH_LONG);
				app.saveAccount(username, app.getUid(), password);
				app.getUserInfo().setStatus(false);
				// Setting the flag to 1 means the partner condition in submit and initViews no
				// longer holds for this user.
				app.getUserInfo().setSettingFlag(1);
				setResult(102);
				finish();
			} else {
				String message = httpResponse.resultDesc;
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.setusername_failed);
				}
				UShowHelper.showToast(message, Toast.LENGTH_LONG);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.register_btn:{
			submit();
		}break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setusername);
		Intent intent = getIntent();
		enterId = intent.getIntExtra("enterId", 0);
		StatisticsReporter.logEvent57(enterId);
		// Setting 100 before anything else ensures that leaving without success still returns a
		// defined result code.
		setResult(100);
		initViews();
	}
}
