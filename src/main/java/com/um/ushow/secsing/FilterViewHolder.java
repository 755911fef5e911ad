/*
 * Holds one filter row's icon, name and selection marker, so FilterAdapter skips repeated lookups.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FilterViewHolder {
	final FilterAdapter adapter;FilterViewHolder(FilterAdapter adapter){this.adapter=adapter;}
	public ImageView icon;
	public TextView name;
	public View select;
}
