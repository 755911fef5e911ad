/*
 * Holds one face mask row's icon, name and selection marker, so FaceMaskAdapter skips repeated
 * lookups.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FaceMaskViewHolder {
	final FaceMaskAdapter adapter;FaceMaskViewHolder(FaceMaskAdapter adapter){this.adapter=adapter;}
	public ImageView icon;
	public TextView name;
	public View select;
}
