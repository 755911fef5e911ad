/*
 * Reschedules itself every second on the service handler while downloading, showing the percent
 * done. Once downloading is false it removes the notification and stops rescheduling.
 */
package com.um.ushow.upgrade;

class ProgressRunnable implements Runnable {
    ProgressRunnable(final UMDownService service) {
        this.service = service;
    }

    public void run() {
        if (this.service.downloading) {
            // Uses long arithmetic so byte counts times 100 cannot overflow int; 3,000,000 of
            // 6,000,000 bytes shows 50.
            this.service
                    .showNotification((int) ((long) this.service.downloadedBytes
                            * (long) 100 / (long) this.service.totalSize));
            this.service.handler.postDelayed(this, 1000L);
        } else {
            this.service.cancelNotification();
        }
    }

    final UMDownService service;
}
