/*
 * Posted when bitmap compression reports failure; it hides the loading prompt and shows a short
 * toast that the personal info update failed.
 */
package com.um.ushow.account;

import android.widget.Toast;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class UpdateFailedRunnable implements Runnable {
    final SaveBitmapTask task;

    UpdateFailedRunnable(SaveBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.dismissLoading();
        UShowHelper.showToast(
                task.activity.getString(R.string.personinfo_update_failed),
                Toast.LENGTH_SHORT);
    }
}
