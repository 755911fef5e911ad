/*
 * Holds static state for the whole process, chiefly one shared DownloadService. getDownloadManager
 * creates the service from the first Context it receives and returns that same instance on every
 * later call, whatever Context is passed then. logenabled only decides whether getDownloadManager
 * logs whether the instance already existed.
 */
package um.marketsdk.android.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import um.marketsdk.android.downloadmanagement.downloader.DownloadService;

public class DownloadFailureReporter {
	public static List items = new ArrayList();
	public static boolean stopenabled = true;

	private static DownloadService downloadManager = null;
	public static boolean logenabled = false;

	/**
	 * 获取下载管理器实例
	 * 
	 * @return 下载管理器实例
	 */
	public static DownloadService getDownloadManager(Context context) {
		if (downloadManager == null) {
			if (logenabled) {
				Log.i("UMMarketGobalClass", "=======mDownloadManage===is=======null===");
			}
			downloadManager = new DownloadService(context);
		} else {
			if (logenabled) {
				Log.i("UMMarketGobalClass", "=======mDownloadManage===is====not===null===");
			}
		}
		return downloadManager;
	}
}
