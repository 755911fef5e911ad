/*
 * Caches a family row's poster, name and badge views.
 */
package com.um.ushow.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FamilyViewHolder {
	public ImageView poster;
	public TextView name;
	public ImageView badge;
}
