/*
 * Builds one row per contact, reusing a recycled row when one is given, with the name, the phone
 * number and a check box that mirrors the item's checked flag. The one shared listener learns
 * which contact changed from the box's tag.
 */
package com.um.ushow.smsinvite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Rows of the phone book with a check box each; the box's tag is its contact.
 */
class ContactAdapter extends BaseAdapter {
	private final InviteListActivity activity;
	/**
	 * A raw list whose elements getView casts to ContactItem.
	 */
	private final ArrayList contacts;
	private final CompoundButton.OnCheckedChangeListener listener;

	ContactAdapter(InviteListActivity activity, ListView listView, ArrayList contacts,
			CompoundButton.OnCheckedChangeListener listener) {
		this.activity = activity;
		this.contacts = contacts;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with no parent, so the layout root's own layout params are not applied.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.include_smsinvite_contact_item, null);
		ContactItem item = (ContactItem) contacts.get(position);
		((TextView) view.findViewById(R.id.name_tv)).setText(item.name);
		((TextView) view.findViewById(R.id.phone_tv)).setText(item.phone);
		CheckBox box = (CheckBox) view.findViewById(R.id.contact_cb);
		// The listener is cleared before setChecked, so restoring a recycled box's state doesn't
		// fire it for the row's previous contact or as if the user had tapped.
		box.setOnCheckedChangeListener(null);
		// The tag is set before the listener is put back, so a later tap reports this row's
		// contact.
		box.setTag(item);
		box.setChecked(item.checked);
		box.setOnCheckedChangeListener(listener);
		return view;
	}
}
