/*
 * Holds one user row's views so UserAdapter looks them up once and reuses them on recycled rows.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class UserViewHolder {
	public RoundPhotoView head;
	public TextView nameText;
	public ImageView gradeImage;
	public ImageView magnateImage;
	public Button livingButton;
	public ImageView lineImage;
	public TextView ushowIdText;
}
