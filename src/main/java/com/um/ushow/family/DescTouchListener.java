/*
 * Keeps the family list from taking over touches on a long description. Only when the description
 * text exceeds six lines, list interception is turned off when a gesture starts and turned back on
 * when it ends.
 */
package com.um.ushow.family;

import android.view.MotionEvent;
import android.view.View;

class DescTouchListener implements View.OnTouchListener {

    final FamilyActivity activity;
    
    DescTouchListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Short descriptions of up to six lines leave the list's interception untouched.
        if (activity.descText.getLineCount() > 6) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.listView.setInterceptTouchEnabled(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // Cancel and outside count as the end of a gesture too, so interception is
                // restored even if the finger never lifts over the view.
                activity.listView.setInterceptTouchEnabled(true);
            }
        }
        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }

}
