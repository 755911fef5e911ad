package com.um.ushow.im;

import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.RoomState;

/**
 * Reads the last message of each unattended chat off the main thread, then shows the list.
 */
class LoadMessagesRunnable implements Runnable {
	final ChatUnAttListActivity activity;

	LoadMessagesRunnable(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (Object o : activity.unAttList) {
			RoomState state = (RoomState) o;
			RoomInfo last = ChatMsgManager.queryMessage(state.getMode(), state.getTimeStamp());
			state.setDetail(last);
			if (last != null) {
				state.setLastTime(last.getStartTime());
			}
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.listView.onRefreshComplete();
				if (activity.adapter == null) {
					activity.adapter = new UnAttListAdapter(activity);
					activity.listView.setAdapter(activity.adapter);
				} else {
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
		activity.loading = false;
	}
}
