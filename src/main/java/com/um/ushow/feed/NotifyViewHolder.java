/*
 * Caches a notification row's child views in the row's tag so that NotifyAdapter skips
 * findViewById when it rebinds a recycled row.
 */
package com.um.ushow.feed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class NotifyViewHolder {
	final NotifyAdapter adapter;
	NotifyViewHolder(NotifyAdapter adapter) {
		this.adapter = adapter;
	}

	RoundPhotoView avatarView;
	ImageView newBadge;
	TextView nickNameText;
	TextView timeText;
	ImageView coverView;
	TextView contentText;
	Button otherButton;
}
