/*
 * Per-row click handler from HandingListAdapter that passes the click, row position and item to
 * the adapter's OnIslandClickListener, if one is set at click time.
 */
package com.um.ushow.game;

import android.view.View;

import com.um.ushow.data.GoodsInfo;

class IslandClickListener implements View.OnClickListener {
	private final int position;
	private final GoodsInfo item;
	final HandingListAdapter adapter;
	
	IslandClickListener(HandingListAdapter adapter, int position, GoodsInfo item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onClick(v, position, item);
		}
	}
}
