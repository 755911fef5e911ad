/*
 * Handles username and password login, and is also the entry point to registration, password
 * recovery and QQ login. login validates the input, shows a cancelable loading dialog, and sends
 * the password in UMSec.b form keyed by the username. On success onResponse saves the returned
 * user as the current one, stores the account and marks the app logged in. When the screen was
 * opened with the "toushow" flag, it starts UShow before finishing. The same flag changes the back
 * key: instead of closing the screen, back sets a pending login and a logged-out state.
 * Registration is started for result with code 100, and its result closes this screen when a login
 * is still pending.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.PromptPrefs;
import com.um.ushow.account.qqlogin.ThirdPartyLogin;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.UShow;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class LoginActivity extends BaseActivity {
		
    private EditText usernameEdit, passwordEdit;
	private CheckBox showPwdCheckBox;
    
    /**
     * Captured in login() so that onResponse saves the values that were sent, not later edits to
     * the fields.
     */
    private String username, password;
    
    UShowApp app = UShowApp.getInstance();
    
    /**
     * Copied from the "toushow" extra in onCreate and read only in callbacks that run after it is
     * set.
     */
    private boolean touShow = false;
    
    /**
     * Static so that other screens can start QQ login, with a QqLoginCallback bound to their own
     * activity.
     */
    public static void startQqLogin(Activity activity) {
    	ThirdPartyLogin tpLogin = new ThirdPartyLogin(activity, new QqLoginCallback(activity));
    	tpLogin.loginWith(1);
	}
    
    public static void start(Context context, boolean toShow, int sourceId) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The "toushow" key is read back in onCreate and in onBackPressed, so the literal must
        // match in all three places.
        intent.putExtra("toushow", toShow);
        intent.putExtra(BaseActivity.EXTRA_SOURCE, sourceId);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void login() {
        username = usernameEdit.getEditableText().toString();
        password = passwordEdit.getEditableText().toString();
        // When validateLogin returns false, no dialog is shown and no request is sent.
        if (UShowHelper.validateLogin(username, password)) {
            loadingDialog = LoadingDialog.showLoading(this,
                            getString(R.string.login_wait));
            loadingDialog.setCancelable(true);
            // The dialog can be cancelled by the user, and its dismissal is handled by a
            // LoginDismissListener bound to this activity.
            loadingDialog.setOnDismissListener(new LoginDismissListener(this));
            // The password is sent as UMSec.b(password, username, null); ModifyPwdActivity
            // compares the stored password against this same form.
            requestId = app.getRequestManager().requestLogin(this, username, UMSec.b(password, username, null),
                    0);
        }
    }
    
    private void hideKeyboard(){
    	// Any exception is swallowed so that hiding the keyboard can never interrupt the
    	// post-login flow.
    	try{
    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    	}catch(Exception e){};
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.login));
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_pwd_btn).setOnClickListener(this);
        findViewById(R.id.qqlogin_btn).setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.pwd_edit);
        showPwdCheckBox = (CheckBox)findViewById(R.id.showpwd_checkbox);
        UShowHelper.bindPasswordToggle(this, showPwdCheckBox, passwordEdit);
        
        UShowHelper.addHiddenCodeWatcher(this, passwordEdit);
    }
    
    
    @Override
    public void onStatus(int requestId, String errorMsg, int errorCode) {
    	super.onStatus(requestId, errorMsg, errorCode);
    	UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }
    @Override
	public void onResponse(HttpResponse2 response, int status) {
		super.onResponse(response, status);
    	if(response.isSuccess()){
    		UShowHelper.showToast(getString(R.string.login_success), Toast.LENGTH_LONG);
    		hideKeyboard();
    		// A successful reply with no user info only shows the success toast; nothing is saved
    		// and the screen stays open.
    		UserInfo user = response.getUserInfo();
            if (user != null) {
                // An online user gets the temporary-user warning and stays here, and nothing is
                // saved.
                if (user.isOnline()) {
                    UShowHelper.showToast(getString(R.string.tempuser_invalid_tip), Toast.LENGTH_LONG);
                } else {
                    PromptPrefs prefs = app.getPrefs();
                    // The default flag is cleared before saveUser, so the stored copy and the
                    // current user both carry it.
                    user.setDefault(false);
                    prefs.saveUser(user);
                    prefs.setCurrentUser(user);
                    app.saveAccount(username, user.getUid(), password);
                    app.setLoggedIn(true);
                    // UShow is started before finish(), so the next screen is launched while this
                    // activity still exists.
                    if (touShow)
                        UShow.start(this, 0);
                    finish();
                }
            }
    	}else{
    		String msg = response.resultDesc;
			if(TextUtils.isEmpty(msg)){
				msg = getString(R.string.login_failed);
			}
    		UShowHelper.showToast(msg, Toast.LENGTH_LONG);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the registration request; the screen closes only when the user is not
        // logged in and a login is pending.
        if (requestCode == 100) {
            if (!app.isLoggedIn() && app.isPendingLogin()) {
                if (touShow)
                    UShow.start(this, 0);
                finish();
            }
        }
    };
    
    @Override
    public void onBackPressed() {
        // With the flag set, back does not close the screen; it only records a pending login and a
        // logged-out state.
        if (getIntent().getBooleanExtra("toushow", false)) {
            app.setPendingLogin(true);
            app.setLoggedIn(false);
        } else {
            super.onBackPressed();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                StatisticsReporter.logEvent1(4);
                RegisterActivity.startForResult(this, sourceId, 100);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.forget_pwd_btn:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.qqlogin_btn:
            	startQqLogin(this);
            	break;
            // Routing the title back button through onBackPressed makes it follow the same
            // "toushow" rule as the hardware back key.
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event 105 is logged only for a non-zero source id, before the layout is set.
        if (sourceId != 0)
            StatisticsReporter.logEvent105(2, sourceId);
        setContentView(R.layout.activity_login);
        initViews();
        touShow = getIntent().getBooleanExtra("toushow", false);
    }
}
