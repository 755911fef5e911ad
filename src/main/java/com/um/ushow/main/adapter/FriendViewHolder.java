/*
 * Caches the widgets of one user row in FriendAdapter, stored as the row's tag between binds.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class FriendViewHolder {
	public RoundPhotoView headView;
	public ImageView gradeIcon;
	public ImageView magnateIcon;
	public TextView name;
	public Button livingButton;
	public ImageView lineImage;
}
