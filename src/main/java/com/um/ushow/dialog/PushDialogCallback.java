/*
 * Told about push dialog clicks: primary after the confirm action, secondary after close.
 */
package com.um.ushow.dialog;

import android.view.View;

public interface PushDialogCallback {
    void onPrimaryClick(View v, com.um.ushow.data.PushInformation push);

    void onSecondaryClick(View v, com.um.ushow.data.PushInformation push);
}
