/*
 * Click handler for the game screen's close view; it finishes GrabActivity at any stage.
 */
package com.um.ushow.grabgame;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GrabActivity activity;

    BackClickListener(GrabActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
