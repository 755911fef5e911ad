package com.um.ushow.im;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.RoomState;
import com.um.ushow.util.DateUtil;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

/**
 * Rows of the chat list: one per conversation summary, mode 3 being the unattended summary. Each
 * row view's id is its index (the click listeners look items up by it).
 */
class ChatListAdapter extends BaseAdapter {
	final ChatListController controller;

	ChatListAdapter(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public int getCount() {
		return controller.chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return controller.chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomState state = (RoomState) getItem(position);
		View view = bindRow(controller.activity, convertView, state);
		if (state.getMode() == 3) {
			((TextView) view.findViewById(R.id.name_tv)).setText(R.string.chat_unatt_title);
			((TextView) view.findViewById(R.id.content_tv)).setText(controller.summary.message);
			showUnread(view, controller.summary.count);
		}
		view.setId(position);
		return view;
	}

	/** Fills a row from a summary: name, last message, time, unread count and avatar. */
	static View bindRow(Activity activity, View view, RoomState state) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.include_chatlist_item, null);
		}
		String name = state.getTitle();
		if (state.getMode() == 2) {
			name = activity.getString(R.string.family_msg_title) + name;
		}
		((TextView) view.findViewById(R.id.name_tv)).setText(name);
		RoomInfo last = state.getDetail();
		String content = "";
		if (last != null) {
			content = last.getLevel() == 2 ? activity.getString(R.string.chat_notify_msg_image) : last.getCover();
		}
		((TextView) view.findViewById(R.id.content_tv)).setText(content);
		((TextView) view.findViewById(R.id.time_tv)).setText(
				state.getLastTime() > 0 ? DateUtil.formatTime(state.getLastTime()) : "");
		showUnread(view, state.getLevel());
		ImageWorker.getInstance().loadImageFromResource(state.getSubtitle(), R.drawable.im_icon,
				(ImageView) view.findViewById(R.id.photo_iv));
		return view;
	}

	static void showUnread(View view, int count) {
		TextView unread = (TextView) view.findViewById(R.id.unread_tv);
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		unread.setText(String.valueOf(count));
	}
}
