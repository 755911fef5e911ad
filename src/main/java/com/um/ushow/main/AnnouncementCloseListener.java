package com.um.ushow.main;

import android.view.View;

class AnnouncementCloseListener implements View.OnClickListener {

    final AnnouncementActivity activity;

    AnnouncementCloseListener(AnnouncementActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes at once and skips any web history, unlike the back button.
     */
    public void onClick(View v) {
        activity.finish();
    }
}
