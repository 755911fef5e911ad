/*
 * Handles a tap on a whole notification row according to the item's type: 1 and 2 open the song
 * detail screen for ssid, 3 opens the profile of nuid, and other types open nothing.
 */
package com.um.ushow.feed;

import android.view.View;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.NoticeItemPacket;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.secsing.SingDetailsActivity;

class NotifyItemClickListener implements View.OnClickListener {
	final NotifyAdapter adapter;
	NoticeItemPacket item;

	public NotifyItemClickListener(NotifyAdapter fragment, int position) {
		this.adapter = fragment;
		this.item = (NoticeItemPacket) fragment.feeds.get(position);
	}

	@Override
	public void onClick(View view) {
			switch (item.type) {
			case 1:
			case 2:
				SingDetailsActivity.start(adapter.context, item.ssid);
				break;
			case 3:
				UserInfo userInfo2 = new UserInfo();
				userInfo2.setUid(item.nuid);
				PersonHomeActivity.startWithFlag(adapter.context, userInfo2, 1);
				break;
			default:
				break;
			}
		// The adapter is refreshed after every row tap, whatever the type.
		adapter.notifyDataSetChanged();
	}
}
