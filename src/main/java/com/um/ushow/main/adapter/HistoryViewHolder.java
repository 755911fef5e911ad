/*
 * Holds the text view of one search history row.
 */
package com.um.ushow.main.adapter;

import android.widget.TextView;

/**
 * 搜索的历史记录
 */

class HistoryViewHolder {
	public TextView text;
}
