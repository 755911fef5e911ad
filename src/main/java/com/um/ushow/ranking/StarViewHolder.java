/*
 * Caches the views of one gift ranking row and its user id so StarRankingAdapter can rebind
 * recycled rows without new lookups.
 */
package com.um.ushow.ranking;

import android.widget.ImageView;
import android.widget.TextView;

public class StarViewHolder {
	final StarRankingAdapter owner;
	public ImageView photo;
	public TextView anchorName;
	public ImageView magnate;
	public TextView giftName;
	public TextView giftNum;
	public long userId;

	public StarViewHolder(StarRankingAdapter owner) {
		super();
		this.owner = owner;
	}
}
