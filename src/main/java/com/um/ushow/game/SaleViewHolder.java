/*
 * Caches the views of one SaleListAdapter row, stored as the row's tag so that rebinding skips
 * findViewById.
 */
package com.um.ushow.game;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SaleViewHolder {
    public TextView nameText;
    public ImageView icon;
    public TextView frontText;
    public Button getBackButton;
    public ImageView gotIcon;

	final SaleListAdapter adapter;
	
	public SaleViewHolder(SaleListAdapter adapter) {
		this.adapter = adapter;
	}
}
