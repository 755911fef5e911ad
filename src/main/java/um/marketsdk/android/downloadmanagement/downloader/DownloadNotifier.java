/*
 * Builds status-bar notifications for three game states: updates available, downloads in progress
 * and downloads finished. Each public method reads a cursor from its store. It takes the first
 * record's name and the row count into one message, then cancels the notification under its own
 * fixed id (-100, -101 or -102). It then posts a new one whose tap opens RecommendActivity, so
 * repeated calls replace a notification rather than stack a new one.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.HashMap;

import um.marketsdk.android.downloadmanagement.db.DownloadConfig;
import um.marketsdk.android.downloadmanagement.db.UpdateInfoStore;
import um.marketsdk.android.network.datapacket.SingleAppUpdateInfo;
import um.marketsdk.android.ui.app.RecommendActivity;

/*
 * 下载提示类.
 */
class DownloadNotifier {
	/**
	 * Used to reach the notification service and as the context for every activity Intent and
	 * PendingIntent built below.
	 */
	Context context;
	NotificationManager notificationManager;
	HashMap cache;

	DownloadNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		cache = new HashMap();
	}

	/**
	 * 通知用户,有游戏程序可更新.
	 */
	public void notifyUpdates() {
		String ticker = "";
		Notification notification = new Notification();

		StringBuffer message = new StringBuffer();
		message.append("有");
		// A null cursor skips everything, including the cancel, so an existing update notification
		// stays up.
		Cursor c = UpdateInfoStore.queryUpdatable();
		int size = 0;
		if (c != null) {
			SingleAppUpdateInfo info = UpdateInfoStore.readRecord(c, 0);
			if (info != null) {
				message.append("《").append(info.getmAppName()).append("》");
				// The count is read only when the first record parses; if readRecord returns null,
				// size stays 0, nothing is posted and the old notification is still cancelled
				// below. Example: three rows whose first name is A give a message naming A, the
				// "and others" marker for two or more, and 3.
				size = c.getCount();
				if (size >= 2) {
					message.append("等");
				}
				message.append(size).append("个");

			}
			if (c != null)
				c.close();
			message.append("游戏程序可更新");

			ticker = message.toString();

			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = new StringBuilder("提醒您").append(ticker).toString();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.cancel(-100);

			if (size > 0) {

				Intent it = new Intent(context, RecommendActivity.class);
				it.putExtra("SKIP_MAIN_PAGE", "SKIP_TO_DOWNLAOD");
				it.putExtra("SKIP_SUB_PAGE", "SKIP_TO_DOWNLAOD_DOWNLOADING");
				// The request code matches the notification id, and FLAG_ONE_SHOT lets the
				// PendingIntent fire only once; the extras send RecommendActivity to its
				// downloading sub-page.
				notification.contentIntent = PendingIntent.getActivity(context, -100, it, PendingIntent.FLAG_ONE_SHOT);
				notification.setLatestEventInfo(context, "提醒您", ticker, notification.contentIntent);
				notificationManager.notify(-100, notification);

			}
		}
	}

	/**
	 * 通知用户,有游戏正在下载.
	 */
	public void notifyDownloading() {
		String ticker = "";
		Notification notification = new Notification();

		StringBuffer message = new StringBuffer();
		message.append("有");
		// Unlike notifyUpdates, a null cursor still falls through and posts a notification whose
		// message names no game and no count.
		Cursor c = DownloadConfig.queryDowningList();
		int size = 0;
		if (c != null) {
			size = c.getCount();
			// An empty list removes any earlier downloading notification and returns without
			// posting.
			if (size <= 0) {
				notificationManager.cancel(-101);
				c.close();
				return;
			}
			DownloadInfo info = DownloadConfig.readDownloadInfo(c, 0);
			if (info != null) {
				message.append("《").append(info.getDownName()).append("》");
				if (size >= 2) {
					message.append("等");
				}
				message.append(size).append("个");
			}
			c.close();
		}
		message.append("游戏程序正在下载");
		ticker = message.toString();

		// No tickerText is set here, so this one posts without a ticker, unlike the other two.
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.cancel(-101);

		// The intent carries no extras, so RecommendActivity opens on its default page.
		Intent it = new Intent(context, RecommendActivity.class);
		notification.contentIntent = PendingIntent.getActivity(context, -101, it, PendingIntent.FLAG_ONE_SHOT);

		notification.setLatestEventInfo(context, "提醒您", ticker, notification.contentIntent);
		notificationManager.notify(-101, notification);
	}

	/**
	 * 通知用户,有游戏下载完成.
	 */
	public void notifyDownloaded() {
		String ticker = "";
		Notification notification = new Notification();

		StringBuffer message = new StringBuffer();
		message.append("有");
		Cursor c = DownloadConfig.queryCompleteList();
		int size = 0;
		if (c != null) {
			size = c.getCount();
			if (size <= 0) {
				notificationManager.cancel(-102);
				c.close();
				return;
			}
			DownloadInfo info = DownloadConfig.readDownloadInfo(c, 0);
			if (info != null) {
				message.append("《").append(info.getDownName()).append("》");
				if (size >= 2) {
					message.append("等");
				}
				message.append(size).append("个");
			}
			c.close();
		}
		message.append("游戏程序已下载,点击去安装");
		ticker = message.toString();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = new StringBuilder("提醒您").append(ticker).toString();
		// Only this notification plays the default sound.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.cancel(-102);

		Intent it = new Intent(context, RecommendActivity.class);
		it.putExtra("SKIP_MAIN_PAGE", "SKIP_TO_DOWNLAOD");
		// Directs RecommendActivity to the downloaded sub-page, which the message points the user
		// to for installing.
		it.putExtra("SKIP_SUB_PAGE", "SKIP_TO_DOWNLAOD_DOWNLOADED");
		notification.contentIntent = PendingIntent.getActivity(context, -102, it, PendingIntent.FLAG_ONE_SHOT);

		notification.setLatestEventInfo(context, "提醒您", ticker, notification.contentIntent);

		notificationManager.notify(-102, notification);

	}

}
