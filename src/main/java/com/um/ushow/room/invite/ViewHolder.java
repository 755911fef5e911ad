/*
 * Caches a row's avatar, name and check views, so getView can skip findViewById when a row is
 * recycled.
 */
package com.um.ushow.room.invite;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class ViewHolder{
    public RoundPhotoView avatar;
    public TextView nameText;
    public ImageView checkBox;
    final InviteListAdapter adapter;

    ViewHolder(InviteListAdapter adapter) {
        this.adapter = adapter;
    }
}
