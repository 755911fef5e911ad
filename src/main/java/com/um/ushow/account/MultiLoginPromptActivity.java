/*
 * Shown when the current account has logged in on another device. It marks the app logged out as
 * soon as it is created and lets the user either log in again with the stored username and
 * password or log out. A successful login response stores the returned user as current, re-logs
 * the room client, opens the main screen and closes this one; failures only show toasts. The type
 * extra only changes the tip's trailing punctuation.
 */
package com.um.ushow.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.PromptPrefs;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.UShow;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 当前账号在其他设备登录的Activity.
 */
public class MultiLoginPromptActivity extends BaseActivity {

	private UShowApp app = UShowApp.getInstance();
	private int loginType = 0;
	private long lastBackPressTime;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; type becomes loginType.
	 */
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, MultiLoginPromptActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so app state already reads as logged out while the base
		// class sets up.
		app.setLoggedIn(false);
		app.setExitApp(false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multilogin_prompt);

		Intent intent = getIntent();
		if (intent != null) {
			loginType = intent.getIntExtra("type", 0);
		}

		initViews();
	}

	private void logout() {
		UShowApp app = UShowApp.getInstance();
		PromptPrefs appPrefs = app.getPrefs();
		appPrefs.clearUser();
		app.setLoggedIn(false);
		app.setExitApp(true);
	}

	/**
	 * Without saved credentials there is nothing to retry, so the prompt just closes. Otherwise
	 * the request id is kept for the response callbacks.
	 */
	private void login() {

		String username = app.getUsername();
		String password = app.getPassword();

		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			finish();
		} else {
			showLoading(getString(R.string.login_wait));
			requestId = app.getRequestManager().requestLogin(this, username, password, 0);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText(getString(R.string.prompt_title));

		TextView tipText = (TextView) findViewById(R.id.tx_tips);

		String tip = getString(R.string.multilogin_tip);
		if (loginType == 1)
			tip += "。";
		tipText.setText(tip);

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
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
			UserInfo user = response.getUserInfo();
			// A success that carries no user info leaves the prompt open.
			if (user != null) {

				UShowHelper.showToast(getString(R.string.login_success), Toast.LENGTH_LONG);

				app.setLoggedIn(true);

				PromptPrefs appPrefs = app.getPrefs();
				user.setDefault(false);
				appPrefs.saveUser(user);
				appPrefs.setCurrentUser(user);

				UShowApp.getInstance().getRoomClient().reLogin(true);

				UShow.start(this, 0);

				finish();
			}

		} else {
			String msg = response.resultDesc;
			if (!TextUtils.isEmpty(msg)) {
				UShowHelper.showToast(msg, Toast.LENGTH_SHORT);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms set the exit flag. A single press only shows the hint and
		// records the time, so back never simply closes this screen.
		if (System.currentTimeMillis() - lastBackPressTime < 2000) {
			app.setExitApp(true);
		} else {
			UShowHelper.showToast(getString(R.string.again_one_click), 2000);
			lastBackPressTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.logout_btn:
			logout();
			break;

		default:
			break;
		}
	}
}
