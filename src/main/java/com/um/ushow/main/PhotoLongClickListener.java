package com.um.ushow.main;

import android.view.View;
import android.widget.AdapterView;

class PhotoLongClickListener implements AdapterView.OnItemLongClickListener {

    final PhotoListActivity activity;

    PhotoLongClickListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Passes the list position. Returning true consumes the long press, so no item click
        // follows.
        activity.showPhotoMenu(arg2);
        return true;
    }

}
