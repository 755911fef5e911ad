package com.um.ushow.main;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Callback that attaches a node view to the given linear layout.
 */
public interface TabsListener {

    public void attachView(LinearLayout LinearLayout, View nodeView);

}
