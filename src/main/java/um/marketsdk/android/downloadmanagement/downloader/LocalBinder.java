/*
 * Hands the wrapped DownloadManagerService to whoever holds this Binder, giving direct method
 * access.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.os.Binder;

public class LocalBinder extends Binder {
  final DownloadManagerService service;

  public LocalBinder(DownloadManagerService thiz)
  {
    this.service = thiz;
  }
  
  public DownloadManagerService getService() {
    return this.service;
  }
}
