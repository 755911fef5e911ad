/*
 * Binder returned by UMDownService.onBind, holding a reference to the service instance.
 */
package com.um.ushow.upgrade;

import android.os.Binder;

public class DownloadBinder extends Binder {
    public DownloadBinder(final UMDownService service) {
        this.service = service;
    }

    final UMDownService service;
}
