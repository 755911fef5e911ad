/*
 * Lists past searches for SearchActivity newest first, followed by one extra row with a clear
 * button. getItemViewType splits rows into history entries and that last row, and getView reuses a
 * recycled view only when its tag matches the needed kind. The button's ClearHistoryListener
 * empties both the list and the stored history.
 */
package com.um.ushow.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.main.SearchActivity;
import com.ys.youshow.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	SearchActivity activity;

	private LayoutInflater inflater;

	/**
	 * Row kinds: TYPE_ITEM for history entries, TYPE_LAST for the clear button row.
	 */
	private final int TYPE_ITEM = 0;
	private final int TYPE_LAST = 1;

	/**
	 * Shared with ClearHistoryListener, which clears it in place.
	 */
	List history;

	public SearchHistoryAdapter(SearchActivity activity, List history) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.history = history;
	}

	@Override
	public int getCount() {
		// An empty or null history shows nothing at all, not even the button.
		if (history == null || history.size() == 0) {
			return 0;
		} else {
			// 多了一个按钮
			return history.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the history entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 这个方法对每一个item项进行判断返回的是哪 1个类型
	@Override
	public int getItemViewType(int position) {
		// Positions 0 to size-1 are entries; position size is the button row.
		return position <= this.history.size() - 1 ? TYPE_ITEM : TYPE_LAST;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		HistoryViewHolder holder = null;
		Button button = null;
		
		int type = getItemViewType(position);
		if (type == TYPE_ITEM) {
			
			if (convertView == null || convertView.getTag() == null
					|| !(convertView.getTag() instanceof HistoryViewHolder)) {
				view = inflater.inflate(R.layout.layout_search_local_list_item,
						null, Boolean.FALSE);
				holder = new HistoryViewHolder();
				holder.text = (TextView) view
						.findViewById(R.id.tv_search_local);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HistoryViewHolder) convertView.getTag();
			}
			// Reads from the end: with history [a, b, c], position 0 shows c and position 2 shows
			// a.
			holder.text
					.setText((CharSequence) history.get(history.size() - 1 - position));
		} else if (type == TYPE_LAST) {

			if (convertView == null || convertView.getTag() == null
					|| !(convertView.getTag() instanceof Button)) {
				view = inflater.inflate(R.layout.layout_search_local_last_item,
						null, Boolean.FALSE);
				button = (Button) view.findViewById(R.id.bt_search_local);
				view.setTag(button);
			} else {
				view = convertView;
				button = (Button) view.getTag();
			}
			if (button != null) {
				// A new listener is attached on each bind.
				button.setOnClickListener(new ClearHistoryListener(this));
			}
		}

		return view;
	}
}
