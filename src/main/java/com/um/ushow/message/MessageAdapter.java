/*
 * Binds a list of MessageItems to the chat list row layout and reuses recycled rows. The adapter
 * reads the caller's list directly on every call, so changes to that list show on the next redraw.
 */
package com.um.ushow.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.youshow.R;

import java.util.List;

/** The rows of a list of MessageItems: sender, text and time. */
class MessageAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List messages;

	MessageAdapter(Context context, List messages) {
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the message's own id, so the list must hold only MessageItems or this cast
		// fails.
		return ((MessageItem) messages.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; parent supplies the layout params, but the
		// row is not added to it.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.include_chatlist_item, parent, false);
		MessageItem item = (MessageItem) messages.get(position);
		((TextView) view.findViewById(R.id.name_tv)).setText(item.getSender() == null ? "" : item.getSender().getNickname());
		((TextView) view.findViewById(R.id.content_tv)).setText(item.getContent());
		((TextView) view.findViewById(R.id.time_tv)).setText(item.getTimeText());
		// The unread badge is hidden on every bind, recycled rows included.
		view.findViewById(R.id.unread_tv).setVisibility(View.GONE);
		return view;
	}
}
