/*
 * Caches the three views of one gift-star row so that GiftStarAdapter can rebind recycled rows
 * without searching them again.
 */
package com.um.ushow.room.treasure;

import android.widget.ImageView;
import android.widget.TextView;

class GiftStarViewHolder {

	final GiftStarAdapter adapter;

	ImageView icon;

	TextView nameAndRank;

	TextView rankDetail;

	GiftStarViewHolder(GiftStarAdapter adapter) {
		this.adapter = adapter;
	}
}
