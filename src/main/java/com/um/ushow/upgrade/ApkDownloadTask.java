/*
 * Downloads the upgrade APK inside the calling activity while a progress dialog that cannot be
 * dismissed is shown, then opens the package installer on success. onPreExecute shows the dialog.
 * doInBackground runs executeDownload, which calls downloadFile and records the result in
 * UpgradePrefs. onProgressUpdate writes percentages into the dialog, and onPostExecute dismisses
 * it, toasts any error and calls handleResult. The cancelled flag and progressDialog are
 * package-visible so DownloadCancelListener can stop the copy loop and close the dialog. Result
 * codes are 0 success, -1 network failure or size mismatch, -2 low storage and -3 cancelled.
 */
package com.um.ushow.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.StorageUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkDownloadTask extends AsyncTask<String, Integer, Integer> {
	private Activity activity;
	/**
	 * Expected APK length in bytes, used both as the progress denominator and to check the
	 * finished download.
	 */
	private long totalBytes;
	PromptDialog progressDialog;
	boolean cancelled = false;
	/**
	 * UpdateConfirmListener passes the new version string here, and executeDownload stores it as
	 * the last downloaded version; the real URL arrives as the execute argument.
	 */
	private String url;
	/**
	 * Update type from the server; type 4 makes handleResult finish the activity whatever the
	 * outcome.
	 */
	private int updateType;

	public ApkDownloadTask(Activity activity, long totalBytes, String url, int updateType) {
		this.activity = activity;
		this.totalBytes = totalBytes;
		this.url = url;
		this.updateType = updateType;
	}

	/**
	 * Runs on the background thread, streaming the HTTP response body to AppConfig.APK_PATH and
	 * returning a result code.
	 */
	private int downloadFile(String url) {
		int ret = 0;
		try {			
			DefaultHttpClient httpclient=new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpclient.execute(get);				
			BufferedInputStream is = new BufferedInputStream(response.getEntity().getContent());				
			
			// Converts the bytes readable without blocking into whole megabytes, so 3,500,000
			// bytes becomes 3 and is compared with free storage; -2 is returned before any file is
			// created.
			long availableByte = is.available() / (1024 * 1024);
			long sdcardFree = StorageUtil.getAvailableMb();
			if (sdcardFree < availableByte) {
				return -2;
			}
			File dir = new File(AppConfig.DOWNLOAD_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			BufferedOutputStream fs = new BufferedOutputStream(new FileOutputStream(AppConfig.APK_PATH));
			byte[] bytes = new byte[4096];			
			long downloadSize = 0;
			
			// Checks cancelled before each 4 KB read, so the cancel button stops the copy after
			// the current chunk.
			while (!cancelled) {
				int readSize = is.read(bytes);
				if (readSize == -1) {
					break;
				}				
				fs.write(bytes, 0, readSize);
				downloadSize += readSize;
				// Multiplies before dividing in long arithmetic, so 1,500,000 of 6,000,000 bytes
				// gives 25 rather than truncating to 0.
				int percent = (int) (downloadSize * 100 / totalBytes);
				publishProgress(percent);
			}
			is.close();
			fs.flush();
			fs.close();
			// Cancellation takes precedence; a finished copy whose byte count differs from
			// totalBytes is treated as a failure.
			if (cancelled) {
				ret = -3;
			} else if (downloadSize != totalBytes) {
				ret = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	private PromptDialog showProgressDialog() {
		progressDialog = new PromptDialog(activity, activity.getString(R.string.ver_update_downloading_wait), false);		
		progressDialog.setButtonTexts(activity.getString(R.string.cancel), "");
		progressDialog.setLeftListener(new DownloadCancelListener(this));
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Launches the installer only for result 0; for update type 4 the activity is finished for
	 * every result, so a forced update leaves the screen either way.
	 */
	void handleResult(int result) {
		if (result == 0) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(AppConfig.APK_PATH)), "application/vnd.android.package-archive");			
			if (activity != null) {
				StatisticsReporter.setEnabled(false);
				activity.startActivity(intent);
			}
		}
		if (updateType == 4) {
			activity.finish();
		}
	}

	/**
	 * Logs a start event and downloads. On success it stores the version so UpdateCheckTask can
	 * later detect the APK on disk; any other outcome clears it so a partial file is not offered
	 * for install.
	 */
	protected Integer executeDownload(String... url) {
		int result;
		StatisticsReporter.logTextEvent101(this.url);
		result = downloadFile(url[0]);
		if (!cancelled && result == 0) {
			UpgradePrefs.setLastDownloadVersion(activity, this.url);
			StatisticsReporter.logTextEvent100(this.url);
		} else {
			UpgradePrefs.setLastDownloadVersion(activity, "");
		}
		return result;
	}

	/**
	 * Runs on the UI thread; -2 shows the storage toast, and every other non-zero code shows the
	 * network failure toast.
	 */
	protected void onDownloadResult(Integer result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (result != 0) {
			if (result == -2) { // sdcard not enough
				UShowHelper.showToast(activity.getString(R.string.ver_update_sdcard_error), Toast.LENGTH_SHORT);
			} else {
				UShowHelper.showToast(activity.getString(R.string.ver_update_neterror_download_failed), Toast.LENGTH_SHORT);
			}
			handleResult(result);
		} else {
			handleResult(0);
		}
	}

	/**
	 * Formats the percentage with a string resource and puts it in the dialog message.
	 */
	protected void onProgressUpdated(Integer... progress) {
		super.onProgressUpdate(progress);
		String progText = String.format(
				activity.getString(R.string.ver_update_downloading_format),
				progress[0]);
		progressDialog.showMessage(progText);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return executeDownload(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onDownloadResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgressUpdated(values);
	}

}
