/*
 * Holds a search result row's title and singer views so getView can skip the view lookups.
 */
package com.um.ushow.music;

import android.widget.TextView;

class SearchResultViewHolder {

	final SearchResultAdapter adapter;
	
	SearchResultViewHolder(SearchResultAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView titleView;
	TextView singerView;
	
}
