/*
 * Holds one family row's views so FamilyAdapter looks them up once and reuses them when the row is
 * recycled.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class FamilyViewHolder2 {

	public ImageView icon;

	public ImageView insignia;

	public Button livingButton;

	public TextView nameText;

	public TextView zhuzhangText;

	public TextView jifenText;
	
	public ImageView lineImage;
}
