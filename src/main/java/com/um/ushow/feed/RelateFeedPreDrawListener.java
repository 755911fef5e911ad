/*
 * Records the tab underline's measured width on the first pre-draw where it is still 0, then
 * positions the underline at tab 0. Returning true lets each draw proceed.
 */
package com.um.ushow.feed;

import android.view.ViewTreeObserver;

class RelateFeedPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final RelateFeedActivity _relateFeedActivity;

    RelateFeedPreDrawListener(RelateFeedActivity relateFeedActivity) {
        _relateFeedActivity = relateFeedActivity;
    }

    @Override
    public boolean onPreDraw() {
        if (_relateFeedActivity.underlineWidth == 0) {
            _relateFeedActivity.underlineWidth = _relateFeedActivity.tabUnderline.getMeasuredWidth();
            _relateFeedActivity.updateUnderline(0);
        }
        return true;
    }


}
