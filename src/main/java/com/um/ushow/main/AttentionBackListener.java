package com.um.ushow.main;

import android.view.View;

class AttentionBackListener implements View.OnClickListener {

    final AttentionActivity activity;

    AttentionBackListener(AttentionActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the activity's back handling instead of finishing directly.
     */
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
