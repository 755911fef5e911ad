/*
 * Posted after a bitmap is saved; it runs the activity's result handling with request code 501,
 * RESULT_OK and no data.
 */
package com.um.ushow.account;

import android.app.Activity;

class NotifySaveSuccessRunnable implements Runnable {
    final SaveBitmapTask task;

    NotifySaveSuccessRunnable(SaveBitmapTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.activity.onActivityResult(
                501,
                Activity.RESULT_OK, null);
    }
}
