/*
 * Holds the views of one room cell; RoomAdapter builds three per grid row and keeps them in the
 * row's tag for reuse.
 */
package com.um.ushow.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RoomViewHolder {
	public ImageView photoShadow;
	public ImageView photo;
	public ImageView tagImage;
	public TextView rankText;
	public ImageView liveImage;
	public ImageView photoPress;
	public ImageView gradeImage;
	public TextView anchorName;
	public ImageView rankLeftIcon;
	public TextView rankLeftText;
	public RelativeLayout root;
}
