/*
 * Collects the verification code that completes binding or unbinding the user's phone number.
 * initViews reads the action and phone extras and finishes at once if either is missing. The
 * action then picks the title, which request submitAuthCode sends, and which success or failure
 * text onResponse shows. Both requests pass this activity as the callback, so replies arrive in
 * onResponse and transport failures in onStatus. On success the cached user's phone is set or
 * cleared, and a dialog is shown whose left button gets a FinishOnClickListener.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class AuthCodeActivity extends BaseActivity {
	
	/**
	 * Intent extra keys, plus the two values read from EXTRA_FROM; callers must use these
	 * constants because the key strings are matched literally.
	 */
	public static String EXTRA_FROM = "From";
	public static String VALUE_BIND = "Bind";
	public static String VALUE_UNBIND = "UnBind";
	public static String EXTRA_PHONE = "Phnoe";
	
	private EditText codeEdit;
	
	/**
	 * Both are copied from the launching intent, and after initViews both are non-null or the
	 * activity is finishing.
	 */
	private String action = null, phone = null;

	@Override
	protected void initViews() {
		super.initViews();
		Intent intent = getIntent();
		action = intent.getStringExtra(EXTRA_FROM);
		phone = intent.getStringExtra(EXTRA_PHONE);
		// finish() does not end initViews, so the return keeps the click listener unset and keeps
		// the null values away from the equals call below.
		if(action == null || phone == null){
			finish();
			return;
		}
		// The match is exact here, so any value other than exactly "Bind" gets the unbind title.
		if(action.equals(VALUE_BIND)){
			titleView.setText(getString(R.string.bind_phonenum));
		}else{
			titleView.setText(getString(R.string.unbind_phonenum));
		}
		findViewById(R.id.nextstep_btn).setOnClickListener(this);
		codeEdit = (EditText)findViewById(R.id.authcode_edit);
		TextView phoneText = (TextView)findViewById(R.id.phone_num_text);
		phoneText.setText(phone);
	}
	
	@Override
	public void onStatus(int requestType, String errMsg, int state) {
		super.onStatus(requestType, errMsg, state);
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onResponse(HttpResponse2 response, int requestType) {
		super.onResponse(response, requestType);
		// On success the server's resultDesc is replaced in both branches by the local success
		// text for the action.
		if(response.isSuccess()){
			UShowApp app = UShowApp.getInstance();
			String msgStr = response.resultDesc;
			if(action.equalsIgnoreCase(VALUE_BIND)){
				msgStr = getString(R.string.bindphone_success_tip);
				// Updates the cached user info so the bound number is kept; the unbind branch
				// stores null instead.
				app.getPrefs().getUserInfo().setPhone(phone);
			}else{
				msgStr = getString(R.string.unbindphone_success_tip);
				app.getPrefs().getUserInfo().setPhone(null);
			}
			PromptDialog dialog = new PromptDialog(this, msgStr, false);
			dialog.setLeftListener(new FinishOnClickListener(this));
			dialog.show();
			// Event 104 is logged only when the screen was opened with a non-zero source id.
			if (sourceId != 0)
				StatisticsReporter.logEvent104(2, sourceId);
		}else{
			String msgStr = response.resultDesc;
			// A null or empty server description falls back to the local failure text for the
			// current action.
			if(TextUtils.isEmpty(msgStr)){
				if(action.equalsIgnoreCase(VALUE_BIND)){
					msgStr = getString(R.string.bindphone_failed);
				}else{
					msgStr = getString(R.string.unbindphone_failed);
				}
			}
			PromptDialog dialog = new PromptDialog(this, msgStr, false);
			dialog.show();
		}
	}
	
	private void submitAuthCode(){
		// The code is not trimmed, so input of only spaces counts as non-empty and is sent.
		String code = codeEdit.getEditableText().toString();
		if(TextUtils.isEmpty(code)){
			UShowHelper.showToast(getString(R.string.authcode_not_null), Toast.LENGTH_SHORT);
		}else{
			showLoading(getString(R.string.authcode_check_wait_tip));
			UShowApp app = UShowApp.getInstance();
			if(action.equalsIgnoreCase(VALUE_BIND)){
				requestId = app.getRequestManager().requestBindMobileVerify(app.getUid(), app.getToken(), code, this, 0);
			}else{
				requestId = app.getRequestManager().requestBindMobileFalse(app.getUid(), app.getToken(), code, this, 0);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
			case R.id.nextstep_btn:
				submitAuthCode();
				break;
		}
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, because initViews looks up views inside it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authcode);
		initViews();
	}

}
