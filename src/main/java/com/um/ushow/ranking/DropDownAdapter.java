/*
 * Supplies the rows of a DropDownMenu's list, each row showing one string from the menu's items
 * array. It reads that array through the shared menu reference on every call, so the count and
 * texts follow whatever array the menu holds.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.youshow.R;

class DropDownAdapter extends BaseAdapter {

	final DropDownMenu menu;

	DropDownAdapter(DropDownMenu _menu) {
		this.menu = _menu;
	}

	@Override
	public int getCount() {
		return menu.items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return menu.items[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A recycled row is reused as is; only a null convertView inflates a new item layout.
		if (v == null) {
			v = menu.inflater.inflate(R.layout.include_ranking_topmenu_item,
					null);
		}
		TextView tv = (TextView) v.findViewById(R.id.content_tv);
		tv.setText(menu.items[position]);
		return v;
	}

}
