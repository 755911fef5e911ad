/*
 * Asks the update server whether a newer APK exists, then on the UI thread either downloads it
 * silently, prompts the user, or offers to install an APK already on disk. start keeps one running
 * check in the static instance field. doInBackground posts an encrypted request and parses the
 * decrypted JSON into the version, URL, size and type fields. onPostExecute routes by type to
 * UMDownService, to ApkDownloadTask through the dialog listeners, or to the install notice. The
 * listeners read the package-visible fields that requestUpdateInfo fills, and the static callback
 * is shared by every check.
 */
package com.um.ushow.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.UpdateNoticeDialog;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.CryptoUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<Void, Void, Boolean> {
	private boolean silent;
	private LoadingDialog waitDialog;
	/**
	 * The check now running, or null; cleared when a check finishes or its dialog is cancelled.
	 */
	static UpdateCheckTask instance = null;
	/**
	 * -100 marks a failed request and 0 means no update; 1, 2 and 4 are the server types
	 * onCheckFinished handles, and type 4 finishes the activity if the user declines.
	 */
	int updateType = -100;
	private String updateMessage = null;	
	Activity activity;
	private int serverCode; // 服务器回应的errorCode

	private static UpdateCallback callback;

	String newVersion;	
	private String apkName;
	String apkUrl;
	int apkSize;

	private UpdateCheckTask(Activity activity, boolean silent) {
		this.activity = activity;
		this.silent = silent;
	}

	/**
	 * A silent check is the one that shows a loading dialog and result prompts. A running silent
	 * check blocks every new request. A running non-silent check blocks another non-silent one but
	 * is cancelled and replaced by a silent one.
	 */
	public static void start(Activity activity, boolean silent, UpdateCallback uc) {
		if (instance != null) {
			if (instance.silent || !instance.silent && !silent) {
				return;
			}
			instance.cancel(true);
		}
		callback = uc;
		instance = new UpdateCheckTask(activity, silent);
		instance.execute();
	}

	/** Starts the download service, in the background only on wifi. */
	void downloadApk(boolean bg) {
		// With bg false the service starts in foreground mode at once; with bg true it starts only
		// when wifi is connected and the wifi auto-update setting is on, otherwise nothing
		// happens.
		LogUtil.log("UShowUpgrade", "downLoadApk bAuto =  " + bg);
		if (!bg) { // 真正数据传输在service
			Intent downIntent = new Intent(activity, UMDownService.class); //实际的下载服务
			downIntent.putExtra("download_totalsize", apkSize);
			downIntent.putExtra("updatever", newVersion);
			downIntent.putExtra("updatetype", updateType);
			downIntent.putExtra("updateurl", apkUrl);
			downIntent.putExtra("background", false);									 
			activity.startService(downIntent);
		} else {
			if ((AppUtil.isWifiConnected(activity)) && UShowApp.getInstance().getSettings().isWifiAutoUpdate()) {
				LogUtil.log("UShowUpgrade", "downLoadApk background");
				Intent downIntent = new Intent(activity, UMDownService.class); //实际的下载服务
				downIntent.putExtra("download_totalsize", apkSize);
				downIntent.putExtra("updatever", newVersion);
				downIntent.putExtra("updatetype", updateType);
				downIntent.putExtra("updateurl", apkUrl);
				downIntent.putExtra("background", true);									 
				activity.startService(downIntent); // 开启后台静默下载
			}
		}	
	}

	/**
	 * Sends the package name encrypted as the ppp form field and collects the response into an
	 * 8192-byte buffer. A longer response overflows it and ends in the catch as a failure. Returns
	 * true only when the decrypted JSON has ret 1, after setting every update field.
	 */
	private boolean requestUpdateInfo() {
		try {
			URL url = new URL("http://" + AppConfig.updateHost + "/api.php?a=update");
			URLConnection conn = url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();
			String data = AppUtil.appendPackageName(activity);
			data = "ppp=" + CryptoUtil.encrypt(activity, data);
			OutputStream os = conn.getOutputStream();
			os.write(data.getBytes());
			os.close();
			InputStream is = conn.getInputStream();
			ByteBuffer buffer = ByteBuffer.allocate(8192);
			byte[] array = new byte[2048];
			int brief = 0;
			int readsize = 0;
			while ((readsize = is.read(array)) != -1) {
				buffer.put(array, 0, readsize);
				brief += readsize;
			}
			is.close();
			// An empty response leaves updateType unchanged and returns false.
			if (brief > 0) {
				byte[] bytes = AppUtil.subBytes(buffer.array(), 0, brief);
				String jsonString = CryptoUtil.decrypt(activity, new String(bytes));
				JSONObject object = new JSONObject(jsonString);
				serverCode = object.getInt("ret");
				if (serverCode == 1) {
					this.updateType = object.getInt("type");
					this.updateMessage = object.getString("msg");
					this.newVersion = object.getString("version");
					this.apkName = object.getString("name");
					this.apkSize = object.getInt("size");
					this.apkUrl = object.getString("url");
					return true;
				} else {
					// Any server code other than 1 is treated as no update.
					updateType = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// -100 makes onCheckFinished show the network error prompt rather than the no-update
			// one.
			updateType = -100; 
		}
		return false;
	}

	/**
	 * True when the stored last-downloaded version equals the new version and the APK exists;
	 * UMDownService and ApkDownloadTask store that version only after a full download.
	 */
	private boolean isAlreadyDownloaded() {
		File apkFile = new File(AppConfig.APK_PATH);
		if (UpgradePrefs.getLastDownloadVersion(activity).equals(newVersion)
				&& apkFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Upgrade goes to UpdateConfirmListener and Cancel to UpdateLaterListener;
	 * setCancelable(false) leaves those buttons as the only way out.
	 */
	private void showUpdateDialog() {
		PromptDialog d = new PromptDialog(activity, updateMessage, true);
		d.setButtonTexts(activity.getString(R.string.upgrade),
				activity.getString(R.string.cancel));
		d.setLeftListener(new UpdateConfirmListener(this));
		d.setRightListener(new UpdateLaterListener(this));
		d.setCancelable(false);
		d.show();
	}	

	protected Boolean checkUpdate(Void... v) {
		boolean ret = requestUpdateInfo();		
		return ret;
	}

	public void showUpdateNotice() {
		// The third argument is false only for type 4.
		UpdateNoticeDialog updateNoticeDialog = new UpdateNoticeDialog(activity, updateMessage, updateType != 4);
		updateNoticeDialog.setInstallListener(new InstallClickListener(this));
		updateNoticeDialog.show();
	}

	/**
	 * Runs on the UI thread and clears instance before the activity check, so a new check can
	 * start even when the activity is gone.
	 */
	protected void onCheckFinished(Boolean newVersionAvailable) {
		super.onPostExecute(newVersionAvailable);
		// dismiss progress dialog
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		instance = null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (newVersionAvailable) {
			// bg picks a background download over the upgrade dialog. Type 4 forces the dialog and
			// stops any service download, and type 1 downloads in the background only for a
			// non-silent check. Type 2 does the same for a non-silent check, after storing the
			// version and raising the tip flags if it changed.
			boolean bg = false;
			if (updateType == 4) {
				bg = false;
				activity.stopService(new Intent(activity, UMDownService.class));
				UShowHelper.showToast(activity.getString(R.string.ver_update_force_tips), Toast.LENGTH_LONG);
			} else if (updateType == 1) {
				bg = !silent;
			} else if (updateType == 2) {
				if (!silent) {
					bg = true;
					UpgradePrefs.checkAndStoreVersion(activity, newVersion);
				}
			}
			if (!isAlreadyDownloaded()) { // not downloaded yet
				// Status 0 here reports a pending update; the branch below reports 2 for an APK
				// already on disk.
				if (callback != null) {
					callback.onUpdateStatus(0, updateType);
				}
				if (bg) {
					downloadApk(true);
				} else {
					showUpdateDialog();
				}	
			} else { // 更新文件已经下载好但是未安装,需要提醒用户安装本地apk
				if (callback != null) {
					callback.onUpdateStatus(2, updateType);
				}
				showUpdateNotice();
			}			
		} else {
			// Status 0 means no update and 1 a failed request; callback exceptions are ignored so
			// the prompt below still shows.
			if (callback != null) {
				try {
					callback.onUpdateStatus(updateType == 0 ? 0 : 1,
							updateType);
				} catch (Exception ex) {
				}
			}
			// Only a silent check tells the user that there is no update or that the request
			// failed.
			if (silent) {
				PromptDialog d = null;
				String prompt = updateType == 0 ? activity.getString(R.string.ver_update_noupdate) 
						: activity.getString(R.string.ver_update_neterror);
				d = new PromptDialog(activity, prompt, false);				
				d.show();
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean newVersionAvailable = checkUpdate(params);
		return newVersionAvailable;
	}

	@Override
	protected void onPostExecute(Boolean newVersionAvailable) {
		onCheckFinished(newVersionAvailable);
	}

	@Override
	protected void onPreExecute() {
		// Only a silent check shows a cancelable loading dialog; cancelling it ends the check
		// through UpdateCheckCancelListener.
		if (silent) {
			waitDialog = new LoadingDialog(activity, activity.getString(R.string.ver_update_checking_wait));
			waitDialog.setCancelable(true);
			waitDialog.setOnCancelListener(new UpdateCheckCancelListener(this));
			waitDialog.show();
		}
	}

}
