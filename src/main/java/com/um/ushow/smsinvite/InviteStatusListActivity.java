/*
 * Shows the status of sent invitations and lets the user claim a reward for one. Request type 0
 * loads the invite info; its entries are named from matching device contacts and shown in the
 * list. Request type 1 claims the reward for the entry whose button was tapped, and on success
 * that entry's status becomes 3. A failed type-0 request closes the screen, while a failed claim
 * only shows a toast.
 */
package com.um.ushow.smsinvite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.InviteEntry;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.InviteInfo;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;

public class InviteStatusListActivity extends BaseActivity {
	private ArrayList contacts, statuses;

	private ListView listView;

	private InviteStatusAdapter adapter;

	private TextView descView;

	private InviteInfo inviteInfo;
	
	/**
	 * The entry whose reward is being claimed; it is set before the type-1 request so that the
	 * response can update it.
	 */
	private InviteEntry currentEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsinvite_statuslist);
		initViews();
		showLoading(getString(R.string.loading_wait));
		contacts = ContactItem.loadContacts(this);
		UShowApp
				.getInstance().getRequestManager()
				.requestInviteInfo(this, 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.invite_friend));
		descView = (TextView) findViewById(R.id.invite_desc_tv);
		listView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	public void onStatus(int errCode, String msg, int requestType) {
		super.onStatus(errCode, msg, requestType);
		UShowHelper.showToast(getString(R.string.net_not_found), 0);
		if (requestType == 0) {
			finish();
		}
	}

	@Override
	public void onResponse(HttpResponse2 packet, int requestType) {
		if (packet.isSuccess()) {
			if (requestType == 0) {
				inviteInfo = packet.getInviteInfo();
				descView.setText(Html.fromHtml(inviteInfo.getDescription()));
				statuses = new ArrayList();
				InviteEntry[] entries = inviteInfo.getEntries();
				// Each entry is added, then given the name of the first contact with the same
				// phone number; this loop does not rename entries that match no contact.
				for (int i = 0; i < entries.length; i++) {
					statuses.add(entries[i]);
					for (Iterator iterator = contacts.iterator(); iterator
							.hasNext();) {
						ContactItem item = (ContactItem) iterator.next();
						if (entries[i].getPhone().equals(item.phone)) {
							entries[i].setName(item.name);
							break;
						}
					}
				}
				adapter = new InviteStatusAdapter(this, listView, statuses, this);
				listView.setAdapter(adapter);
			} else {
				UShowHelper.showToast(
						getString(R.string.get_success), 0);
				currentEntry.setStatus(3);
				adapter.notifyDataSetChanged();
			}
		} else {
			UShowHelper.showToast(packet.resultDesc, 0);
			if (requestType == 0) {
				finish();
			}
		}
		// The base handler runs only after the response has been applied.
		super.onResponse(packet, requestType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.task_btn:
			// Temporary users get the set-name dialog instead, and no claim request is sent.
			if (UShowApp.getInstance().isTemporaryUser()) {
				new SetUserNameDialog(11, this,
						getString(R.string.get_task_temporary_tip),
						null, null, false).show();
			} else {
				// Each reward button carries its InviteEntry as a tag.
				currentEntry = (InviteEntry) view.getTag();
				showLoading(getString(R.string.getconis_wait));
				UShowApp
						.getInstance()
						.getRequestManager()
						.requestInviteReward(
								this,
								currentEntry.getId(),
								currentEntry.getPhone(), 1);
			}
			break;
		}
	}
}
