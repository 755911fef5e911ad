/*
 * Handles taps on a notification's action button or avatar, using the item taken from the
 * adapter's list when the listener was built. A button tap first tries the app's jump handling for
 * btnLink and falls back to opening it as a plain URL. An avatar tap opens the profile for nuid
 * with flag 1.
 */
package com.um.ushow.feed;

import android.view.View;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.NoticeItemPacket;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class NotifyItemActionListener implements View.OnClickListener {
	final NotifyAdapter adapter;
	NoticeItemPacket item;

	public NotifyItemActionListener(NotifyAdapter fragment, int position) {
		this.adapter = fragment;
		this.item = (NoticeItemPacket) fragment.feeds.get(position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feed_notify_other_btn:
			if (!UShowHelper.handleJumpUrl(adapter.context, item.btnLink, -1L)) {
				UShowHelper.openUrl(adapter.context, item.btnLink, null);
			}	
			break;
		case R.id.feed_notify_head:
			UserInfo userInfo2 = new UserInfo();
			userInfo2.setUid(item.nuid);
			PersonHomeActivity.startWithFlag(adapter.context, userInfo2, 1);
			break;
		}
	}
}
