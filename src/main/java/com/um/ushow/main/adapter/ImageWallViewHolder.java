/*
 * Caches one image-wall row's widgets, stored as the row's plain tag, and keeps the adapter that
 * created it.
 */
package com.um.ushow.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

public class ImageWallViewHolder {
	final ImageWallAdapter adapter;
	public ImageWallViewHolder(ImageWallAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView cover;
	public RoundPhotoView headView;
	public TextView countText;
	public TextView contentText;
	public TextView nameText;
}
