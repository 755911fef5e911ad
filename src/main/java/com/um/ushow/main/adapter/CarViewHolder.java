/*
 * Caches one car row's widgets for HorseAdapter, kept as the row's tag between binds.
 */
package com.um.ushow.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CarViewHolder{
	
	final HorseAdapter adapter;
	CarViewHolder(HorseAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView picture;
	TextView name;
	ImageView selectIcon;
	TextView timeText;
}
