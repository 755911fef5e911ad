/*
 * Click handler for the result tip's close button; it finishes GrabActivity without waiting for
 * the five-second auto finish.
 */
package com.um.ushow.grabgame;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final GrabActivity activity;

    CloseClickListener(GrabActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
