/*
 * Collects a username, password, nickname and gender, validates them and sends a registration
 * request with the password encrypted by UMSec. On success, the returned user is saved as current,
 * the plain username and password are stored as the account, the app is marked logged in and the
 * screen closes. On failure, the server description or a fallback string is toasted. Statistics
 * events mark the screen shown and the submit, plus the open and the success when sourceId is
 * non-zero.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.um.sec.UMSec;
import com.um.ushow.PromptPrefs;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 用户注册的Activity
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Kept in fields because onResponse needs the plain values for saveAccount after the request
	 * completes.
	 */
	private String username;
	private String password;
	private EditText usernameEdit;
	private EditText pwdEdit;
	private EditText nicknameEdit;

	private CheckBox showPwdCheckBox;
	private RadioButton girlRadio;
	private RadioButton boyRadio;
	UShowApp app = UShowApp.getInstance();

	/**
	 * Same extra as start, but the caller gets a result callback when this screen finishes.
	 */
	public static void startForResult(Activity activity, int statsSource, int requestCode) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra(EXTRA_SOURCE, statsSource);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void start(Context context, int statsSource) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra(EXTRA_SOURCE, statsSource);
		context.startActivity(intent);
	}

	/**
	 * 提交注册信息
	 */
	private void submit() {

		username = usernameEdit.getEditableText().toString();
		password = pwdEdit.getEditableText().toString();

		String nickname = nicknameEdit.getEditableText().toString().trim();

		// A false result from validateLogin stops the submit with no toast from here.
		if (!UShowHelper.validateLogin(username, password))
			return;

		// The nickname is trimmed first, so a nickname of only spaces counts as empty.
		if (nickname.length() <= 0) {
			UShowHelper.showToast(getString(R.string.please_input_nickname), Toast.LENGTH_SHORT);
			return;
		}

		// sex is 0 unless the girl radio is checked, which gives 1, the same values genderName in
		// PersonEditActivity maps.
		int sex = 0;
		if (girlRadio.isChecked()) {
			sex = 1;
		}

		StatisticsReporter.logEvent3();
		loadingDialog = LoadingDialog.showLoading(this, getString(R.string.register_wait));
		// The loading dialog can be cancelled; RegisterDismissListener receives its dismissal.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnDismissListener(new RegisterDismissListener(this));

		requestId = app.getRequestManager().requestReg(this, username, UMSec.encrypt(password, null), nickname, sex, 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.register));
		findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.register_btn).setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		girlRadio = (RadioButton) findViewById(R.id.girl_radio);
		boyRadio = (RadioButton) findViewById(R.id.boy_radio);

		UShowHelper.limitInputLength(nicknameEdit, 10);

		showPwdCheckBox = (CheckBox) findViewById(R.id.showpwd_checkbox);

		UShowHelper.bindPasswordToggle(this, showPwdCheckBox, pwdEdit);
		UShowHelper.enableLinkMovement(this, pwdEdit);

		findViewById(R.id.user_agreement_tv).setOnClickListener(this);

		StatisticsReporter.logEvent2();
	}

	@Override
	public void onStatus(int errorCode, String message, int requestId) {
		super.onStatus(errorCode, message, requestId);
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		// Unlike the other account screens, this does not call super.onResponse; it clears
		// requestId and hides the loading dialog itself.
		this.requestId = null;
		dismissLoading();

		if (response.isSuccess()) {
			UShowHelper.showToast(getString(R.string.register_success), Toast.LENGTH_SHORT);

			GuideManager.incrementRegisterCount(this);

			UserInfo user = response.getUserInfo();

			// A success without user info only shows the success toast and keeps the screen open.
			if (user != null) {

				// Event 105 is logged with 3 when the screen opens and with 4 when registration
				// succeeds, both only for a non-zero sourceId.
				if (sourceId != 0) {
					StatisticsReporter.logEvent105(4, sourceId);
				}

				PromptPrefs appPrefs = app.getPrefs();
				user.setDefault(false);
				appPrefs.saveUser(user);
				appPrefs.setCurrentUser(user);

				app.saveAccount(username, user.getUid(), password);
				app.setLoggedIn(true);

				finish();
			}
		} else {
			String msg = response.resultDesc;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.register_failed);
			}
			UShowHelper.showToast(msg, Toast.LENGTH_LONG);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_agreement_tv: {
			Intent intent = new Intent(this, AnnouncementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("AnnURL", "http://www.showapp.example/help/user-agreement.html");
			bundle.putString("Title", getString(R.string.user_agreement_title));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.register_btn:
			submit();
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (sourceId != 0) {
			StatisticsReporter.logEvent105(3, sourceId);
		}

		setContentView(R.layout.activity_register);
		initViews();
	}

}
