/*
 * Declares handlers for a top click and a bottom click, each given the clicked view.
 */
package com.um.ushow.dialog;

import android.view.View;

public interface ViewActionListener {
    void onTopClick(View v);
    void onBottomClick(View v);
}
