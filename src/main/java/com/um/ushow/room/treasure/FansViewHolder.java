package com.um.ushow.room.treasure;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

/**
 * Holds the five child views of one fans-ranking row; the adapter keeps it as the row's tag and
 * reuses it when the row is recycled.
 */
class FansViewHolder {
	final FansRankingAdapter adapter;
	ImageView orderIcon;
	RoundPhotoView photo;
	ImageView vipIcon;
	TextView nameText;
	TextView valueText;

	FansViewHolder(FansRankingAdapter baseAdapter) {
		this.adapter = baseAdapter;
	}
}
