package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one seat row of a SofaDialog: its icon, name, price and snatch views, avatar bitmap,
 * index, and an animate flag that starts false.
 */
public class SeatView {

	final SofaDialog owner;

	public ImageView iconView;
	public TextView nameView;
	public TextView priceView;
	public ImageView snatchButton;
	public boolean animate;
	public Bitmap avatar;
	public int index;

	protected SeatView(final SofaDialog owner) {
		this.owner = owner;
		animate = false;
	}

}
