/*
 * Holds the subviews of one RoomMemberAdapter row. getView stores it as the row's tag, so
 * findViewById runs once per inflated row instead of on every bind.
 */
package com.um.ushow.room;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class MemberViewHolder {
    final RoomMemberAdapter adapter;

	RoundPhotoView avatar;
	ImageView admin, officialMark, vip, family, where, anchor, rich, expand;
	TextView name;
	GridView actions;
	View line;

	MemberViewHolder(RoomMemberAdapter adapter){
		this.adapter = adapter;
	}
}
