/*
 * Sends the invitation texts to the numbers chosen on the contact list. The send button asks the
 * server for invite entries for those numbers. When they arrive, each entry gets one SMS built
 * from the edited message, the download link and its own invite code. Result code 100 then tells
 * InviteListActivity that the send finished.
 */
package com.um.ushow.smsinvite;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.InviteEntry;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class SendSMSActivity extends BaseActivity {

	private EditText smsInput;

	private TextView apkUrlView;

	final String SENT_SMS_ACTION = "SENT_SMS_ACTION",
			DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	private String defaultSms, apkUrl;

	private String[] phones;

	private InviteEntry[] entries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsReporter.logSendSmsShown();
		setContentView(R.layout.activity_smsinvite_sendsms);
		apkUrl = getIntent().getStringExtra("apkurl");
		defaultSms = getIntent().getStringExtra("smsmsg");
		// Numbers passed in from InviteListActivity; they go to the server, and the texts go to
		// the phones in the returned entries.
		phones = getIntent().getStringArrayExtra("phones");
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.invite_friend));
		findViewById(R.id.send_btn).setOnClickListener(this);
		smsInput = (EditText) findViewById(R.id.sms_input);
		smsInput.setText(defaultSms);
		apkUrlView = (TextView) findViewById(R.id.apkurl_tv);
		apkUrlView.setText(String.format(getString(R.string.apk_url_format),
				apkUrl));
	}

	@Override
	public void onStatus(int errCode, String msg, int requestType) {
		super.onStatus(errCode, msg, requestType);
		UShowHelper.showToast(getString(R.string.net_not_found), 0);
	}

	@Override
	public void onResponse(HttpResponse2 packet, int requestType) {
		if (packet.isSuccess()) {
			entries = packet.getInviteEntries();
			if (entries != null) {
				// An empty or whitespace-only edit falls back to the default message from the
				// intent.
				String smsMsg = smsInput.getEditableText().toString().trim();
				if (TextUtils.isEmpty(smsMsg)) {
					smsMsg = defaultSms;
				}
				SmsManager manager = SmsManager.getDefault();
				for (InviteEntry entry : entries) {
					// The whole text may not fit in one SMS, so divideMessage splits it and
					// sendMultipartTextMessage sends the parts to the entry's phone, with no sent
					// or delivery intents.
					ArrayList<String> smses = manager
							.divideMessage(smsMsg
									+ String.format(
											getString(R.string.apk_url_format),
											apkUrl)
									+ String.format(
											getString(R.string.invite_code_format),
											entry.getInviteCode()));
					manager.sendMultipartTextMessage(entry.getPhone(), null, smses,
							null, null);
				}
				// Reached only when entries were returned; a successful response without entries
				// leaves the screen open.
				setResult(100);
				finish();
			}
		} else {
			UShowHelper.showToast(packet.resultDesc, 1);
		}
		super.onResponse(packet, requestType);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.send_btn:
			StatisticsReporter.logSendSmsClicked();
			// No texts are sent here; they go out only when the server's invite entries arrive in
			// onResponse.
			showLoading(getString(R.string.send_invitesms_wait));
			UShowApp
					.getInstance().getRequestManager()
					.requestSendInvites(this, phones, 0);
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
