package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for one seat's views and state. A new seat starts unselected.
 */
public class SeatView {

	final SofaDialog owner;

	public ImageView image;
	public TextView title;
	public TextView subtitle;
	public ImageView cover;
	public boolean selected;
	public Bitmap bitmap;
	public int position;

	protected SeatView(final SofaDialog owner) {
		this.owner = owner;
		selected = false;
	}

}
