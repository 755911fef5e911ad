/*
 * Hands clients bound to the download service the service instance it was built with, for direct
 * calls.
 */
package com.um.ushow.music;

import android.os.Binder;

public class DownloadBinder extends Binder {
    final DownLoadService service;

    public DownloadBinder(DownLoadService service) {
        super();
        this.service = service;
    }

    public DownLoadService getService() {
        return service;
    }
}
