/*
 * Stops the service; stopDownload posts this to the handler rather than calling stopSelf directly.
 */
package com.um.ushow.upgrade;

class StopServiceRunnable implements Runnable {
    StopServiceRunnable(final UMDownService service) {
        this.service = service;
    }

    public void run() {
        this.service.stopSelf();
    }

    final UMDownService service;
}
