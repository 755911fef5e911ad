/*
 * Opens the screen matching a tapped chat row: the family chat for mode 2, the single chat for
 * mode 1 and ChatUnAttListActivity for mode 3. For the first two, it rebuilds the Family or
 * UserInfo from the row's fields.
 */
package com.um.ushow.im;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.Family;
import com.um.ushow.data.RoomState;
import com.um.ushow.data.UserInfo;
import com.um.ushow.im.msg.ChatFamilyMsgActivity;
import com.um.ushow.im.msg.ChatMsgActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ChatListController controller;
	
    ItemClickListener(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The row is looked up by the clicked view's id, not by the position argument.
		RoomState state = (RoomState)controller.adapter.getItem(view.getId());

		long timestamp = state.getTimeStamp();
		if (state.getMode() == 2) { // 族群

			Family f = new Family();
			f.setTimestamp(timestamp);
			f.setName(state.getTitle());
			// For family rows, subtitle and label carry the poster and badge urls; for single
			// rows, the subtitle carries the head url.
			f.setPosterUrl(state.getSubtitle());
			f.setBadgeUrl(state.getLabel());

			ChatFamilyMsgActivity.start(controller.activity, f);
		} else if ( state.getMode() == 1 ) { // single chat

			UserInfo user = new UserInfo();
			user.setUid(timestamp);
			user.setNickname(state.getTitle());
			user.setHeadUrl(state.getSubtitle());
			user.setAttentionState(state.getStatus());
			ChatMsgActivity.start(controller.activity, user);
		} else if ( state.getMode() == 3) { // 未关注
			
			ChatUnAttListActivity.start(controller.activity);
		}
	}

}
