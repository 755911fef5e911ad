/*
 * Builds one row per invite entry with its name, phone number and reward button, reusing a
 * recycled row when one is given. Each button carries its entry as tag along with the shared click
 * listener, so one listener serves every row.
 */
package com.um.ushow.smsinvite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.data.InviteEntry;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Rows of the invites sent; the reward button (tag: its invite) shows for an invite whose friend
 * joined (status 1) and goes once the reward is taken (status 3).
 */
class InviteStatusAdapter extends BaseAdapter {
	private final InviteStatusListActivity activity;
	private final ArrayList entries;
	private final View.OnClickListener listener;

	InviteStatusAdapter(InviteStatusListActivity activity, ListView listView, ArrayList entries,
			View.OnClickListener listener) {
		this.activity = activity;
		this.entries = entries;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.include_smsinvite_status_item, null);
		// The raw list must hold InviteEntry objects, or this cast fails.
		InviteEntry entry = (InviteEntry) entries.get(position);
		((TextView) view.findViewById(R.id.name_tv)).setText(entry.getName());
		((TextView) view.findViewById(R.id.phone_tv)).setText(entry.getPhone());
		View button = view.findViewById(R.id.task_btn);
		button.setTag(entry);
		button.setOnClickListener(listener);
		// Visibility is set on every bind, so a recycled row never keeps an earlier entry's
		// button. Only status 1 shows it; every other status hides it.
		button.setVisibility(entry.getStatus() == 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
