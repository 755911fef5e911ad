/*
 * Lets the user pick up to ten phone contacts and send them SMS invitations. onCreate loads and
 * sorts the contacts, then requests the invite info. The list, title and send button become
 * visible only when that request succeeds, and any failure closes the screen. Checking a contact
 * adds it to selectedContacts. The send button passes their numbers, with the invite info's link
 * and message, to SendSMSActivity, and its result code 100 leads on to the invite status list.
 */
package com.um.ushow.smsinvite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.InviteInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.SimUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class InviteListActivity extends BaseActivity implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	private TextView listTitleView, descView;

	private ListView listView;

	/**
	 * Every contact loaded from the device, in the order ContactComparator gives; the adapter
	 * shows them.
	 */
	private ArrayList contacts;

	private ContactAdapter adapter;

	/**
	 * Contacts the user has checked, in the order they were checked; at most 10.
	 */
	private ArrayList selectedContacts;

	private View sendButton;

	/**
	 * Null until the invite info request succeeds; the send button reads its link and message.
	 */
	private InviteInfo inviteInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsReporter.logInviteListShown();
		setContentView(R.layout.activity_smsinvite_list);
		initViews();
		showLoading(getString(R.string.loading_wait));
		contacts = ContactItem.loadContacts(this);
		Collections.sort(contacts, new ContactComparator(this));
		// An empty contact list still gets an adapter; the only addition is the no-contacts text.
		if (contacts.size() == 0) {
			findViewById(R.id.contacts_no_tv).setVisibility(View.VISIBLE);
		}
		adapter = new ContactAdapter(this, listView, contacts, this);
		listView.setAdapter(adapter);
		selectedContacts = new ArrayList();
		UShowApp
				.getInstance().getRequestManager()
				.requestInviteInfo(this, 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.invite_friend));
		sendButton = findViewById(R.id.sms_invite_btn);
		sendButton.setOnClickListener(this);
		listTitleView = (TextView) findViewById(R.id.contacts_list_title_tv);
		listTitleView.setText(String.format(
				getString(R.string.friend_list_title), 0));
		descView = (TextView) findViewById(R.id.invite_desc_tv);
		listView = (ListView) findViewById(R.id.list_view);
		listTitleView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStatus(int errCode, String msg, int requestType) {
		super.onStatus(errCode, msg, requestType);
		UShowHelper.showToast(getString(R.string.net_not_found), 0);
		finish();
	}

	@Override
	public void onResponse(HttpResponse2 packet, int requestType) {
		super.onResponse(packet, requestType);
		if (packet.isSuccess()) {
			listTitleView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			inviteInfo = packet.getInviteInfo();
			descView.setText(Html.fromHtml(inviteInfo.getDescription()));
		} else {
			UShowHelper.showToast(packet.resultDesc, 1);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SendSMSActivity sets result code 100 after sending, so this step follows only a
		// completed send; the status list then replaces this screen.
		if (requestCode == 100 && resultCode == 100) {
			Intent intent = new Intent(this, InviteStatusListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each check box carries its ContactItem as a tag, and the item's flag follows the box
		// before the limit check. With 10 already selected, an eleventh is refused: a toast shows,
		// the box is unchecked and selectedContacts keeps 10. The title's count is refreshed after
		// every change.
		ContactItem item = (ContactItem) buttonView.getTag();
		item.checked = isChecked;
		if (item.checked) {
			if (selectedContacts.size() >= 10) {
				UShowHelper.showToast(
						getString(R.string.invite_friend_max_tip), 1);
				buttonView.setChecked(false);
			} else {
				selectedContacts.add(item);
			}
		} else {
			selectedContacts.remove(item);
		}
		listTitleView.setText(String.format(
				getString(R.string.friend_list_title),
				selectedContacts.size()));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.sms_invite_btn:
			// Without a ready SIM card nothing is sent, and a toast explains why.
			if(!SimUtil.isSimReady(InviteListActivity.this)){
				UShowHelper.showToast(getString(R.string.simcard_invalid_tip), 1);
				break;
			}
			if (selectedContacts.size() > 0) {
				// Copies the selected numbers, in selection order, into an array for the intent
				// extra.
				String[] phones = new String[selectedContacts.size()];
				int i = 0;
				for (Iterator iterator = selectedContacts.iterator(); iterator
						.hasNext();) {
					ContactItem contactItem = (ContactItem) iterator.next();
					phones[i] = contactItem.phone;
					i++;
				}
				Intent intent = new Intent(InviteListActivity.this,
						SendSMSActivity.class);
				intent.putExtra("apkurl", inviteInfo.getApkUrl());
				intent.putExtra("smsmsg", inviteInfo.getSmsMessage());
				intent.putExtra("phones", phones);
				startActivityForResult(intent, 100);
			} else {
				UShowHelper.showToast(getString(R.string.select_contancts_tip), 0);
			}
			break;
		}
	}
}
