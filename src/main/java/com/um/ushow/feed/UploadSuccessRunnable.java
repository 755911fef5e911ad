/*
 * Posted 2000 ms after a photo-upload feed succeeds; cancels the task's notification, then passes
 * notifyId to removeNotification.
 */
package com.um.ushow.feed;

class UploadSuccessRunnable implements Runnable {
    final PhotoUploadTask _photoUploadTask;

    UploadSuccessRunnable(PhotoUploadTask photoUploadTask) {
        _photoUploadTask = photoUploadTask;
    }

    @Override
    public void run() {
        DynamicsPublishActivity.cancelNotification(_photoUploadTask.context, _photoUploadTask.publishData.notifyId);
        DynamicsPublishActivity.removeNotification(_photoUploadTask.publishData.notifyId);
    }
}
