package com.um.ushow.main;

import android.view.View;

class AnnouncementBackListener implements View.OnClickListener {

    final AnnouncementActivity activity;

    AnnouncementBackListener(AnnouncementActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Back steps through web history first. The activity closes only when no history remains.
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
