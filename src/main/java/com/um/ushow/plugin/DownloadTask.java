/*
 * Downloads one plugin file over HTTP to the path PluginManager gives for its type, behind a
 * progress dialog that has a cancel button. onPreExecute shows the dialog. doInBackground
 * downloads the file and records the plugin version in preferences. onProgressUpdate shows the
 * percentage. onPostExecute dismisses the dialog, shows a toast on error and passes the result
 * code to the listener. The codes are 0 for success, -1 for a network error or size mismatch, -2
 * for too little storage and -3 for a cancel. The raw AsyncTask overrides at the end cast their
 * arguments and forward to the typed helpers.
 */
package com.um.ushow.plugin;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.dialog.PromptDialog;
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

public class DownloadTask extends AsyncTask {

	protected Integer executeDownload(String... params) {
		int retval = downloadFile(params[0]);
		// The version is stored only after a complete download that was not cancelled. Otherwise
		// it is set to an empty string, so it no longer matches and isPluginInstalled reports
		// false.
		if (!cancelled && retval == 0) {
			PluginManager.setPluginVersion(activity, pluginType, version);
		}
		else {
			PluginManager.setPluginVersion(activity, pluginType, "");
		}
		return retval;
	}

	protected void handleResult(Integer retval) {
		super.onPostExecute(retval);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A cancel(true) makes AsyncTask skip onPostExecute, so the -3 for a cancel is reported by
		// CancelListener rather than here.
		if (retval != 0) {
			if (retval == -2) {
				UShowHelper.showToast(activity.getString(R.string
						.ver_update_sdcard_error), Toast.LENGTH_SHORT);
			} else {
				UShowHelper.showToast(activity.getString(R.string
						.ver_update_neterror_download_failed),
						Toast.LENGTH_SHORT);
			}
			notifyResult(retval);
		} else {
			notifyResult(0);
		}
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
		String v = activity.getString(R.string.ver_update_downloading_format);
		String msg = String.format(v, progress[0]);
		progressDialog.showMessage(msg);
	}
	
	public DownloadTask(Activity activity, PluginListener listener, long totalSize, String version, int pluginType) {
		this.activity = activity;
		this.totalSize = totalSize;
		this.version = version;
		this.pluginType = pluginType;
		this.listener = listener;
		this.savePath = PluginManager.getPluginPath(pluginType);
	}
	
	private int downloadFile(String dlUrl) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(dlUrl));
			BufferedInputStream bis = new BufferedInputStream(response
					.getEntity().getContent());
			// available() counts the bytes readable without blocking, and integer division turns
			// them into whole megabytes. For example, 3,000,000 bytes gives 2, and anything under
			// 1,048,576 gives 0.
			long sz = (long) bis.available() / (1024 * 1024);
			if (StorageUtil.getAvailableMb() >= sz) {
				// Creates AppConfig.dataDir, which PluginManager uses as the parent of every
				// plugin path.
				File file = new File(AppConfig.dataDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(savePath));
				int c;
				int tot = 0;
				byte[] contents = new byte[1024 * 4];
				// The cancelled flag, set on the UI thread by CancelListener, ends the loop before
				// the next read.
				while (!cancelled && (c = bis.read(contents)) != -1) {
					bos.write(contents, 0, c);
					tot += c;

					// Percentage of the expected size: 524,288 bytes of 2,097,152 gives 25.
					int pro = (int) (tot * 100 / totalSize);
					publishProgress(new Integer[] { pro });
				}
				bis.close();
				bos.flush();
				bos.close();
				if (cancelled)
					return -3;
				// The byte count must equal the size the server reported, or the download counts
				// as failed.
				if (tot != totalSize)
					return -1;
			} else {
				return -2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	private PromptDialog showProgressDialog() {
		this.progressDialog = new PromptDialog(this.activity, this.activity
				.getString(R.string.ver_update_downloading_wait), false);
		this.progressDialog.setButtonTexts(this.activity
				.getString(R.string.cancel), "");
		this.progressDialog.setLeftListener(new CancelListener(this));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		return this.progressDialog;
	}

	/**
	 * onDownloadProgress receives this result code, not a percentage.
	 */
	void notifyResult(int retval) {
		this.listener.onDownloadProgress(retval, pluginType);
	}
	
	
	private Activity activity;
	
	private long totalSize;
	private String version;
	private String savePath;
	private int pluginType;
	
	boolean cancelled = false;
	PromptDialog progressDialog;
	private PluginListener listener;

	@Override
	protected Object doInBackground(Object... params) {
		return executeDownload((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// publishProgress is always given an Integer[], so this cast holds.
		updateProgress((Integer[]) values);
	}
	
}
