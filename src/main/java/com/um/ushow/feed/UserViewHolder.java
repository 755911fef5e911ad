/*
 * Caches a praise row's subviews in the row's tag, so rebinding skips findViewById.
 */
package com.um.ushow.feed;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class UserViewHolder {
    public RoundPhotoView avatarView;
    public TextView nameView;
    public ImageView gradeView;
    public ImageView magnateView;
}
