/*
 * Holds one friend row's child views, stored in that row's tag.
 */
package com.um.ushow.feed;

import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder {
		 public ImageView photo;
		 public TextView nameText;
		 public TextView userIdText;
		 public ImageView checkBox;
}
