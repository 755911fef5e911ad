/*
 * Caches the views of one HandingListAdapter row so that getView can rebind them without looking
 * them up again.
 */
package com.um.ushow.game;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HandingViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView tipText;
    public Button getBackButton;

	final HandingListAdapter adapter;
	
	public HandingViewHolder(HandingListAdapter adapter) {
		this.adapter = adapter;
	}
}
