/*
 * Callback for a row button in HandingListAdapter, given the clicked view, the row and its item.
 */
package com.um.ushow.game;

import android.view.View;

import com.um.ushow.data.GoodsInfo;

public interface OnIslandClickListener {
	void onClick(View v, int position, GoodsInfo item);
}
