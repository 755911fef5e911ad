package com.um.ushow.im;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.RoomState;
import com.um.ushow.data.UserInfo;
import com.um.ushow.im.msg.ChatMsgActivity;

/**
 * Opens the chat with the user of the clicked row (looked up by the row view's id).
 */
class UnAttItemClickListener implements AdapterView.OnItemClickListener {
	final ChatUnAttListActivity activity;

	UnAttItemClickListener(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.adapter == null || view.getId() < 0 || view.getId() >= activity.adapter.getCount()) {
			return;
		}
		RoomState state = (RoomState) activity.adapter.getItem(view.getId());
		UserInfo user = new UserInfo();
		user.setUid(state.getTimeStamp());
		user.setNickname(state.getTitle());
		user.setHeadUrl(state.getSubtitle());
		user.setAttentionState(state.getStatus());
		ChatMsgActivity.start(activity, user);
	}
}
