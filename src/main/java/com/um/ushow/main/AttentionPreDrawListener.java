package com.um.ushow.main;

import android.view.ViewTreeObserver;

class AttentionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AttentionActivity activity;

    AttentionPreDrawListener(AttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the tab is selected only once, on the first
        // pre-draw.
        activity.attentionTab.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.selectTab(activity.attentionTab);
        return true;
    }
}
