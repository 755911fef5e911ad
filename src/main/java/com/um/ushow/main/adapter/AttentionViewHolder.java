/*
 * Caches the widgets of one followed-user row so getView can skip findViewById on recycled rows.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class AttentionViewHolder {
	public ImageView photo;
	public ImageView gradeIcon;
	public ImageView magnateIcon;
	public TextView username;
	public Button livingButton;
	public ImageView lineImage;
}
