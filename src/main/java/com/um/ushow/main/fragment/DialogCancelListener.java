/*
 * When the dialog is cancelled and the task fragment's rewardRequestId is not -1, passes that id
 * with true to the request manager's isEnabled.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TaskFragment fragment;

    DialogCancelListener(TaskFragment taskFragment) {
        fragment = taskFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (fragment.rewardRequestId != -1)
            UShowApp.getInstance().getRequestManager().isEnabled(fragment.rewardRequestId, true);
    }
}
