package com.um.ushow.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.um.ushow.data.RoomState;
import com.ys.youshow.R;

/**
 * Rows of the unattended chats, each with a follow button whose tag is the row index (the
 * activity's onClick reads it). Each row view's id is its index.
 */
class UnAttListAdapter extends BaseAdapter {
	final ChatUnAttListActivity activity;

	UnAttListAdapter(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.unAttList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.unAttList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = ChatListAdapter.bindRow(activity, convertView, (RoomState) getItem(position));
		View attButton = view.findViewById(R.id.att_btn);
		attButton.setVisibility(View.VISIBLE);
		attButton.setTag(position);
		attButton.setOnClickListener(activity);
		view.setId(position);
		return view;
	}
}
