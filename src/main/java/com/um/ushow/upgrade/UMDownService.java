/*
 * Downloads the upgrade APK on its own worker thread, optionally shows a progress notification,
 * and launches the installer when a foreground download completes. onStartCommand reads the size,
 * URL, version and type from the intent and calls startDownload, which spawns a thread running
 * download. download posts a ProgressRunnable and rearms a 30-second StopDownloadRunnable after
 * each chunk. The downloading, downloadedBytes and background fields are shared by the worker
 * thread and the handler runnables, and stopDownload or onDownloadComplete resets them.
 */
package com.um.ushow.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.um.ushow.AppConfig;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.StorageUtil;
import com.ys.youshow.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UMDownService extends Service {
	/**
	 * Created during service construction on the main thread, so every runnable posted here runs
	 * on the main looper.
	 */
	Handler handler = new Handler();
	int downloadedBytes = 0;
	boolean downloading = false;
	/**
	 * True means no notification is shown and a finished download is not installed automatically;
	 * a foreground request clears it.
	 */
	private boolean background = true;
	private IBinder binder = new DownloadBinder(this);
	private Runnable timeoutTask = new StopDownloadRunnable(this);
	
	BufferedInputStream downloadStream;
	BufferedOutputStream fileStream;
	/**
	 * Expected byte count from the intent; a download counts as complete only when exactly this
	 * many bytes arrive.
	 */
	int totalSize;
	String updateUrl;
	private String updateVersion;
	private int updateType;
	/**
	 * Runs on the worker thread and returns -2 for low storage and -1 when stopped or on an
	 * exception. When the stream ends normally it returns 0, after calling onDownloadComplete for
	 * a matching size or stopDownload otherwise.
	 */
	int download(String url) {
		try {
			// Arms the timeout before connecting, so a connection that hangs for 30 seconds also
			// triggers StopDownloadRunnable.
			refreshTimeout();
			downloading = true;
			downloadedBytes = 0;
			startProgressUpdates();
			DefaultHttpClient httpclient=new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpclient.execute(get);
			downloadStream =  new BufferedInputStream(response.getEntity().getContent());
			// Compares the bytes readable without blocking, as whole megabytes, with free storage
			// in megabytes.
			long availableByte = downloadStream.available() / (1024 * 1024);
			long sdcardFree = StorageUtil.getAvailableMb();
			if (sdcardFree < availableByte) {
				stopDownload(-2);
				return -2;
			}
			File dir = new File(AppConfig.DOWNLOAD_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fileStream = new BufferedOutputStream(
					new FileOutputStream(AppConfig.APK_PATH));
			byte[] bytes = new byte[1024 * 10];
			// Exits when the stream ends or when stopDownload, from the timeout or onDestroy, sets
			// downloading to false.
			while (downloading) {
				int readSize = downloadStream.read(bytes);
				if(readSize == -1){
					break;
				}
				fileStream.write(bytes, 0, readSize);
				downloadedBytes += readSize;
				
				// Each chunk pushes the timeout 30 seconds further, so only a 30-second gap
				// between reads stops the download.
				refreshTimeout();
			} // END while
			downloadStream.close();
			fileStream.flush();
			fileStream.close();
			// downloading is false here only when the loop was stopped from outside, so the size
			// check is skipped.
			if (!downloading) {
				return -1; // download was stopped
			}
			if (downloadedBytes == totalSize) {
				onDownloadComplete();
			}
			else {
				stopDownload(-1);
			}
		} catch (final Exception e) {
			downloading = false;
			e.printStackTrace();
			stopDownload(-1);
			return -1;
		}
		return 0;
	}

	/**
	 * Removes any pending timeout before posting a new one, so only one StopDownloadRunnable is
	 * queued.
	 */
	private void refreshTimeout() {
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, 30000);
	}

	void stopDownload(int ret) {
		handler.removeCallbacks(timeoutTask);
		// The notification is cancelled before background is reset to true, because
		// cancelNotification only acts while background is false.
		cancelNotification();
		// Clears the stored version and checksum so a partial APK is not offered for install, then
		// posts StopServiceRunnable.
		UpgradePrefs.setLastDownloadVersion(this, "");
		UpgradePrefs.setLastDownloadMd5(this, "");
		downloadedBytes = 0;
		background = true;
		downloading = false;		
		handler.post(new StopServiceRunnable(this));
	}

	/**
	 * Clears the stored version first so an older APK is not treated as ready while this one
	 * overwrites it, then starts a new thread that runs download.
	 */
	private void startDownload() {
		UpgradePrefs.setLastDownloadVersion(this, "");
		StatisticsReporter.logTextEvent101(updateVersion);
		Thread thread = new Thread(new StartDownloadRunnable(this));
		thread.start();
	}

	/**
	 * Posts or replaces notification 500 only for foreground downloads; tapping it restarts this
	 * service with the notification extra set.
	 */
	final void showNotification(int percent) {
		if (!background) {
			String tickerText = getString(R.string.ver_update_online);

			String message = String.format(
					getString(R.string.ver_update_complete_format), percent);
			Intent localIntent = new Intent(this, UMDownService.class);
			localIntent.putExtra("notification", true);
			PendingIntent contentIntent = PendingIntent.getService(this, 100,
					localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle(tickerText).setContentText(message)
					.setContentIntent(contentIntent).getNotification();

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(500, notification);
		}
	}

	/**
	 * Records the version so UpdateCheckTask finds the APK later. Only a foreground download
	 * cancels the notification and posts InstallApkRunnable, so a background download just leaves
	 * the file for the next check.
	 */
	private void onDownloadComplete() {
		handler.removeCallbacks(timeoutTask); // remove a previous timeout task

		StatisticsReporter.logTextEvent100(updateVersion);
		UpgradePrefs.setLastDownloadVersion(this, updateVersion);
		// 复位下载过程变量
		downloadedBytes = 0;
		downloading = false;
		if (!background) {
			cancelNotification();
			background = true;
			handler.post(new InstallApkRunnable(this));
		}
	}

	private void startProgressUpdates() {
		handler.post(new ProgressRunnable(this));
	}

	final void cancelNotification() {
		if (!background) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(500);
		}
	}

	/**
	 * A notification tap stops an idle service. An idle service takes new parameters and starts
	 * downloading, and a running download only keeps or clears background. Any exception,
	 * including a null intent on a sticky restart, stops the service.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			LogUtil.log("UMDownService","onStartCommand");
			if (intent.getBooleanExtra("notification", false)) {				 
				if (!downloading) {
					stopSelf();
				}
				
			} else if(!downloading){
				background = intent.getBooleanExtra("background", false);
				totalSize = intent.getIntExtra("download_totalsize", 0);
				updateUrl = intent.getStringExtra("updateurl");
				updateVersion = intent.getStringExtra("updatever");
				updateType = intent.getIntExtra("updatetype", 0);					                        
				startDownload();
			} else {
				// already downloading: a foreground request switches to foreground mode
				background &= intent.getBooleanExtra("background",false);
			}
		} catch (Exception ex) {
			stopSelf();
		}
		return START_STICKY;
	}

	public void onCreate() {
		super.onCreate();
		background = true;
	}

	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * Returning false means onRebind is not called for later binds.
	 */
	public boolean onUnbind(Intent intent) {
		return false;
	}

	public void onRebind(Intent intent) {

	}

	/**
	 * Clears the notification while background may still be false, then resets the flags; setting
	 * downloading to false also ends a running copy loop after its current read.
	 */
	public void onDestroy() {
		LogUtil.log("UMDownService","onDestroy");
		super.onDestroy();
		cancelNotification();
		downloading = false;
		background = true;
		downloadedBytes = 0;
	}
}
