/*
 * Per-row click handler from SaleListAdapter that passes the click, row position and item on to
 * the adapter's listener.
 */
package com.um.ushow.game;

import android.view.View;

import com.um.ushow.data.GoodsInfo;

class ButtonClickListener implements View.OnClickListener {
	private final int position;
	private final GoodsInfo item;
	final SaleListAdapter adapter;
	
	ButtonClickListener(SaleListAdapter adapter, int position, GoodsInfo item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// The listener is read at click time, so while it is null, clicks are dropped.
		if (adapter.listener != null) {
			adapter.listener.onClick(v, position, item);
		}
	}
}
