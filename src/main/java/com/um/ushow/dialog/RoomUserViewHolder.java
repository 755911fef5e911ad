/*
 * Caches a row's name view for RoomUserAdapter so recycled rows skip lookups.
 */
package com.um.ushow.dialog;

import android.widget.TextView;

class RoomUserViewHolder {
    TextView nameView;
    final RoomUserAdapter adapter;

    RoomUserViewHolder(RoomUserAdapter adapter) {
        this.adapter = adapter;
    }
}
