/*
 * Close-button handler for a LoginTaskDialog: it cancels the dialog, then passes the clicked view
 * to the callback's onBottomClick if a callback is set.
 */
package com.um.ushow.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener implements OnClickListener {
    final LoginTaskDialog owner;

    CloseClickListener(final LoginTaskDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void onClick(final View v) {
        owner.cancel();
        if (owner.callback != null)
            owner.callback.onBottomClick(v);
    }

}
