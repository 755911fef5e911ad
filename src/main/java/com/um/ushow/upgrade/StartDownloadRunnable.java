/*
 * Runs UMDownService.download with the stored update URL on the worker thread that startDownload
 * creates.
 */
package com.um.ushow.upgrade;

class StartDownloadRunnable implements Runnable {
    StartDownloadRunnable(final UMDownService service) {
        this.service = service;
    }

    public void run() {
	    this.service.download(this.service.updateUrl);
    }

    final UMDownService service;
}
