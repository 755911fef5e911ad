/*
 * Serves the activity's songs list, reading it anew on each call, and hands the building of each
 * row to the activity's getItemView.
 */
package com.um.ushow.room.treasure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The song list of SongOrderActivity (and its subclasses), whose getItemView builds the rows.
 */
class SongListAdapter extends BaseAdapter {
	final SongOrderActivity activity;

	SongListAdapter(SongOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.songs.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row and not the song when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return activity.getItemView(position, convertView, parent);
	}
}
