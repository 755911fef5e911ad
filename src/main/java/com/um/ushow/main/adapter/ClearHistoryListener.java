/*
 * Clears search history on a button tap: empties the adapter's list, redraws it so the entries and
 * the button row vanish, then wipes the stored copy.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.database.SearchHistoryDb;

class ClearHistoryListener implements View.OnClickListener {

	final SearchHistoryAdapter adapter;

	ClearHistoryListener(SearchHistoryAdapter searchhistoryadapter) {
		adapter = searchhistoryadapter;
	}

	@Override
	public void onClick(View v) {
		adapter.history.clear();
		adapter.notifyDataSetChanged();
		SearchHistoryDb.getInstance(adapter.activity).clearAll();
	}
}
