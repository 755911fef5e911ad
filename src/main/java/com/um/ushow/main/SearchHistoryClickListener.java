package com.um.ushow.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.um.ushow.database.SearchHistoryDb;

class SearchHistoryClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchHistoryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // the history list is shown in reverse order
        int position = activity.localResults.size() - 1 - arg2;
        // Example: with 5 entries, tapped row 0 maps to index 4 and row 4 maps to index 0.
        activity.keyword = ((String) activity.localResults.get(position)).trim();
        // The keyword must be set before the reset and request, so the search uses it.
        activity.resetSearchState();
        activity.requestSearch();
        activity.resultList.setRefreshEnabled(true);
        activity.resultList.setRefreshing(true);
        activity.searchInput.setText(activity.keyword);
        activity.searchInput.setSelection(activity.keyword.length());
        // Saved, then reloaded, so the local list and adapter include this keyword.
        SearchHistoryDb.getInstance(activity).saveSearchText(activity.keyword);
        activity.localResults.clear();
        activity.localResults.addAll(SearchHistoryDb.getInstance(activity).getAllTexts());
        activity.localAdapter.notifyDataSetChanged();

        activity.localList.setVisibility(View.GONE);
        // Hides the soft keyboard that the search input may have opened.
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
    }
}
