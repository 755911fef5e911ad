/*
 * Holds the five child views of one family row so FamilyRankingAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.um.ushow.ranking;

import android.widget.ImageView;
import android.widget.TextView;

public class FamilyViewHolder {
	final FamilyRankingAdapter adapter;
	public ImageView iconView;
	public TextView nameText;
	public TextView countText;
	public ImageView orderIcon;
	public ImageView insigniaView;

	public FamilyViewHolder(FamilyRankingAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
