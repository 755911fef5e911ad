/*
 * Timeout task that refreshTimeout arms, so it runs after 30 seconds without a new chunk. It stops
 * the download, then closes both streams and clears those fields.
 */
package com.um.ushow.upgrade;

class StopDownloadRunnable implements Runnable {
    StopDownloadRunnable(final UMDownService service) {
        this.service = service;
    }

    public void run() {
        this.service.stopDownload(-1);
        // Close failures are ignored, because the download is already marked stopped.
        try {
        	if (this.service.downloadStream != null) {
        		this.service.downloadStream.close();
        		this.service.downloadStream = null;
        	}
        	if (this.service.fileStream != null)  {
        		this.service.fileStream.close();
        		this.service.fileStream = null;
        	}
        } catch (Exception e) {       	
        }
    }

    final UMDownService service;
}
