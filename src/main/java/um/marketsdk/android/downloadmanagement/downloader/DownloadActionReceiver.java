/*
 * Receives download-manager, package-install, package-removal and settings broadcasts for a
 * DownloadManagerService and turns each into service calls, toasts or follow-up broadcasts. For
 * the download-manage action it branches on the "down_manage_extra" string. Completion starts the
 * next queued download and may open the package installer; failure shows a toast and reports the
 * download; the wifi case resets statuses and resumes. Package events clear stored download and
 * update records and rebroadcast app state. The settings action changes the concurrency limit and
 * pauses running tasks when the limit shrinks. All state read or changed lives in the service
 * passed to the constructor.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Map;

import um.marketsdk.android.downloadmanagement.db.DownloadConfig;
import um.marketsdk.android.downloadmanagement.db.UpdateInfoStore;
import um.marketsdk.android.downloadmanagement.util.FileUtil;
import um.marketsdk.android.report.DownloadFailureReporter;
import um.marketsdk.android.util.PackageStatsReporter;

/**
 * Every branch works on this service's fields directly (context, notifier, handlers, tasks, debug,
 * lastSelectedId).
 */
class DownloadActionReceiver extends BroadcastReceiver {
	final DownloadManagerService downloadService;

	DownloadActionReceiver(DownloadManagerService service)
  {
    this.downloadService = service;
  }

	@Override
  public void onReceive(Context context, Intent intent) {
		if (this.downloadService.debug) {
			Log.i("testSettingThred", "action===" + intent.getAction());
		}
		if (intent.getAction()
				.equals("um.marketsdk.android.action.downloadmanage")) {
			String type = intent
					.getStringExtra("down_manage_extra");
			if (type != null) {
				if (type.equals("apk_down_complete")) {
					DownloadInfo downdata = (DownloadInfo) intent
							.getSerializableExtra("down_status_download_data_key");
					// The next download is resumed before the download info is even checked, so
					// the freed slot is handed on even when the intent carries no DownloadInfo.
					this.downloadService.resumeNextDownload();
					Toast.makeText(this.downloadService.context, "下载完成",
							Toast.LENGTH_SHORT).show();
					this.downloadService.notifier.notifyDownloaded();
					if(downdata != null)
					{
						String filepath = downdata.getDownApkPath();
	          // The installer is opened only when FileUtil.hasPackageSignature returns false and
	          // the file is still on disk; otherwise completion only updates the notification.
	          if(!FileUtil.hasPackageSignature(this.downloadService.context, downdata))
	          {
	            if(FileUtil.fileExists(filepath))
	            {
	            	Intent install_i = new Intent();  
	            	install_i.setAction(android.content.Intent.ACTION_VIEW);  
	            	install_i.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");  
							install_i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.downloadService.startActivity(install_i);  
	            }
	          }
					}
				}
				else if (type.equals("apk_down_fail"))
				{
					// Nothing happens for a failure intent without a DownloadInfo, not even the
					// toast or the report.
					DownloadInfo downloadInfo = ((DownloadInfo) intent.getSerializableExtra("down_status_download_data_key"));
					if(downloadInfo != null)
					{
						StringBuffer toastinfo = new StringBuffer();
						if (this.downloadService.debug) Log.i("DownloadManagerService", "======relink timeout count too many========");
						toastinfo.append("网络异常,").append(downloadInfo.getDownName()).append("下载失败,请重试");
						// The toast names the failed download, and the download's element flag is
						// then passed to DownloadFailureReporter.
						Toast.makeText(this.downloadService.context, toastinfo.toString(), Toast.LENGTH_SHORT).show();
						
						 //汇报下载失败
                DownloadFailureReporter.getInstance(downloadService.context).report(downloadInfo.getDown_elementflag());
					}
				} else if (type.equals("down_update_extra")) {
				} else if (type.equals("to_service_update")) {
					// Each registered handler gets its own Message with what 24576 and no payload.
					int handlersize = this.downloadService.handlers.size();
					for (int i = 0; i < handlersize; i++) {
						Message msg = new Message();
						msg.what = 24576;
						((Handler) this.downloadService.handlers.get(i))
								.sendMessage(msg);
					}
				} else if (type.equals("need_service_check_update")) {
				} else if (type.equals("sd_not_enough_space")) {
					Toast.makeText(
							this.downloadService.context,
							"TF卡空间不足,请释放一部分空间或者换一张TF卡",
							Toast.LENGTH_SHORT).show();
				} else if (type.equals("sd_not_exist")) {
					Toast.makeText(this.downloadService.context,
							"请插入TF卡", Toast.LENGTH_SHORT).show();
				} else if(type.equals("open_wifi"))
        {
				  if (this.downloadService.debug) Log.i("DownloadManagerService", "=====open wifi message====");
				  // Statuses are reset before the count is read, so a new download starts only
				  // when the stored downloading list holds 0 entries (or fewer) after the reset.
				  this.downloadService.resetDownloadStatuses();
				  if (this.downloadService.debug) Log.i("DownloadManagerService", "=====queryDowningListCount====" + DownloadConfig.countDowningList());
          if (0 >= DownloadConfig.countDowningList())
            this.downloadService.resumeNextDownload();
        }
			}
			// This runs for every download-manage intent, including null or unmatched types, so
			// the downloading notification is refreshed after each one.
			this.downloadService.notifier.notifyDownloading();
		}
		else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
		{
			// For a package: data URI such as "package:com.example.app", the scheme-specific part
			// is the bare package name "com.example.app".
			String pkgnameadd = intent.getData().getEncodedSchemeSpecificPart();
			PackageStatsReporter.addInstalledApp(this.downloadService.context, pkgnameadd);
			DownloadInfo curinfo = null;
			Cursor cursor = DownloadConfig.queryByPackage(pkgnameadd);
			if (cursor != null) {
				// Each stored row for the installed package with a positive element flag is
				// deleted together with its APK file. Rows whose flag is 0 or less are kept, and
				// the cursor is closed after the loop.
				for (int j = 0; j < cursor.getCount(); j++) {
					curinfo = DownloadConfig.readDownloadInfo(cursor, j);
          if(curinfo.getDown_elementflag() > 0)
          {
            DownloadConfig.deleteDownload(curinfo.getDown_elementflag());
            FileUtil.deleteFile(curinfo.getDownApkPath());
          }
				}
				cursor.close();
			}
      UpdateInfoStore.deleteByPackage(pkgnameadd);
			this.downloadService.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_installed", "down_status_download_data_key", null);
			this.downloadService.lastSelectedId = -1;
		}
		else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
		{
			String pkgnameRemove = intent.getData().getEncodedSchemeSpecificPart();
			PackageStatsReporter.removeInstalledApp(pkgnameRemove);
    
		  // The broadcast DownloadInfo carries only the package name, so apk_removed listeners get
		  // no stored download fields.
		  DownloadInfo downloadInfo = new DownloadInfo();
      downloadInfo.setDownPackageName(pkgnameRemove);
      UpdateInfoStore.deleteByPackage(pkgnameRemove);
      
		  this.downloadService.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_removed", "down_status_download_data_key", downloadInfo);
		} else if (intent.getAction().equals("um.market.settings.update")) {
			String str = intent
					.getStringExtra("settings_key_loadnum");
			if (this.downloadService.debug) {
				Log.i("testSettingThred", "str===" + str);
			}
			if (str != null) {
				Integer num = new Integer(str);
				Log.i("testSettingThred", "threadCount===" + num
						+ "getThreadPoolSize"
						+ this.downloadService.getMaxConcurrent());
				// Tasks are paused only when the new limit is below the current one. killCount is
				// running tasks minus the new limit: for example, 5 tasks and a limit of 3 pause
				// 2, while 2 tasks and a limit of 3 pause none.
				if (num < this.downloadService.getMaxConcurrent()) {
					int killCount = this.downloadService.tasks.size()
							- num;
					if (killCount > 0) {
						if (this.downloadService.debug) {
							Log.i("testSettingThred", "killCount===" + killCount);
						}
						while (true) {
							// A new iterator is taken on every pass and only its first entry is
							// used, so each pass pauses whichever task is first in the map at that
							// moment. The loop ends when the map is empty or killCount reaches 0.
							Iterator itera = this.downloadService.tasks
									.entrySet().iterator();
							if (!itera.hasNext() || killCount <= 0) {
								break;
							}
							killCount--;
							DownloadThread dThread = (DownloadThread) ((Map.Entry) itera
									.next()).getValue();
							if (this.downloadService.debug) {
								Log.i("DownloadManagerService", "testSettingThred" + dThread.downloadInfo.getDownName());
							}
              this.downloadService.pauseDownload(dThread.downloadInfo.getDown_elementflag());
						}
					}
				} else {
					this.downloadService.getMaxConcurrent();
				}
				// The new limit is stored only after any pausing, and a generic update broadcast
				// follows.
				this.downloadService.setMaxConcurrent(num.intValue());
				this.downloadService.sendDownloadBroadcast(
						"um.marketsdk.appstate.update",
						"down_update_extra", "down_update_extra",
						"down_status_download_data_key", null);
			}
		}
	}
}
