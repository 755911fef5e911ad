/*
 * View holder for SecSingListAdapter rows: public references to one row's thumbnail, text views
 * and icon, plus the owning adapter.
 */
package com.um.ushow.main;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViews {
	final SecSingListAdapter owner;
	
	public ItemViews(SecSingListAdapter owner) {
		this.owner = owner;
	}
    public ImageView thumbView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public ImageView iconView;
}
