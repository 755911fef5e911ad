/*
 * Caches one ranking row's child views, so StarListAdapter can rebind a recycled row without
 * looking them up again; it also keeps the adapter that created it.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

public class StarViewHolder2 {
	public RoundPhotoView avatarView;
	public ImageView orderIcon;
	public TextView nameView;
	public ImageView vipIcon;
	public TextView vipLabel;
	public View singButton;
	final StarListAdapter adapter;

	public StarViewHolder2(StarListAdapter ha) {
		adapter = ha;
	}
}
