/*
 * Background service that polls for new chat messages and turns them into one status-bar
 * notification. startPolling and stopPolling schedule or cancel periodic starts through
 * PollingUtil. Each onStartCommand issues at most one request through the request manager with a
 * NewMessageListener, tracked by newMsgId. Messages wait in the static pendingMessages list, and
 * notifyPending summarises them by sender, builds the tap Intent and posts the notification. The
 * list and conversation screens empty that list through clearPending.
 */
package com.um.ushow.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.main.WelcomeActivity;
import com.um.ushow.main.UShow;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.settings.NotifySettings;
import com.um.ushow.util.HandlerLock;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.PollingUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgService extends Service {
  
	
	private int notificationId;
	/**
	 * Id of the outstanding new-message request, or -1 when none is running; a value other than -1
	 * blocks a second request.
	 */
	int newMsgId;
	HandlerLock notifier;
	/**
	 * Static so the screens can clear it through clearPending without a service instance.
	 */
	static ArrayList pendingMessages = new ArrayList();

	public MsgService() {
		notificationId = 10001;
		newMsgId = -1;
	}

	/**
	 * Opens MessageActivity while UShow.instance exists, otherwise WelcomeActivity. Sender extras
	 * are added only when a sender is given, and CLICK_NOTIFI_BAR 1 always marks the origin.
	 */
	private Intent createIntent(UserInfo sender, boolean isOfficial) {
		Intent intent;
		if (sender != null) {
			if (UShow.instance != null)
				intent = new Intent(this, MessageActivity.class);
			else
				intent = new Intent(this, WelcomeActivity.class);
			intent.putExtra("SNEDER", sender);
			intent.putExtra("MSG_ISOFFICIAL", isOfficial);
		} else if (UShow.instance != null)
			intent = new Intent(this, MessageActivity.class);
		else
			intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra("CLICK_NOTIFI_BAR", 1);
		return intent;
	}

	/**
	 * Tries ImageWorker at 72 by 72, then a sampled decode of the same url, and finally the
	 * launcher icon, so an empty url or a failed load still yields a bitmap from resources.
	 */
	private Bitmap loadAvatar(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			BitmapDrawable drawable = ImageWorker.getInstance().loadDrawable(url, 72, 72);
			if (drawable != null)
				bitmap = drawable.getBitmap();
			if (bitmap == null)
				bitmap = BitmapUtil.decodeStreamSampled(url, 72, 72);
		}
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		return bitmap;
	}

	public static void clearPending() {
		pendingMessages.clear();
	}

	/**
	 * Stores the id under newmsgid in the setting preferences; getSavedMsgId reads it back with 0
	 * as the default.
	 */
	void saveNewMsgId(long Id) {
		SharedPreferences.Editor editor = UShowApp.getInstance().getSharedPreferences("setting", 0).edit();
		editor.putLong("newmsgid", Id);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Intent intent, String avatarUrl, String nickName, String content) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest ones. Posting under the fixed id 110 replaces any earlier notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = (new NotificationCompat.Builder(this)).setSmallIcon(R.drawable.notify_ticker).setTicker((new StringBuilder(String.valueOf(nickName))).append(":").append(content).toString()).setLargeIcon(loadAvatar(avatarUrl)).setContentTitle(nickName).setContentText(content).setAutoCancel(true).setContentIntent(contentIntent).getNotification();
 		// Lights, and sound and vibration when enabled, are added only outside the do-not-disturb
 		// period.
 		if(!NotifySettings.isInDndPeriod(this)){
 			notification.ledARGB = Color.GREEN;
	        notification.ledOffMS = 1000;
	        notification.ledOnMS = 300;
	        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;//灯光提醒
	        if(NotifySettings.isSoundOn(this))
	           notification.defaults|=Notification.DEFAULT_SOUND;//声音提醒
	        if(NotifySettings.isVibrateOn(this))
	          notification.defaults|=Notification.DEFAULT_VIBRATE;//震动提醒
		} 
		((NotificationManager) getSystemService("notification")).notify(110, notification);
	}

	/**
	 * Polling starts only with a non-empty token, and then only if forced or if the remind setting
	 * is on.
	 */
	public static void startPolling(boolean force) {
		LogUtil.log("MsgService", "startPollingService");
		if (!TextUtils.isEmpty(UShowApp.getInstance().getToken())) {
			Context appCxt = UShowApp.getInstance().getApplicationContext();
			if (force || NotifySettings.isRemindOn(appCxt))
				PollingUtil.startPollingService(appCxt, 0x493e0, com.um.ushow.message.MsgService.class, "com.um.ushow.message.MsgService");
		}
	}

	/**
	 * When forced or when reminders are off, stops both the scheduled polling and the running
	 * service.
	 */
	public static void stopPolling(boolean force) {
		LogUtil.log("MsgService", "stopPollingService");
		Context appCxt = UShowApp.getInstance().getApplicationContext();
		if (force || !NotifySettings.isRemindOn(appCxt)) {
			LogUtil.log("MsgService", "stopPollingService finish");
			PollingUtil.stopPollingService(appCxt, com.um.ushow.message.MsgService.class, "com.um.ushow.message.MsgService");
			Intent msgService = new Intent(appCxt, com.um.ushow.message.MsgService.class);
			appCxt.stopService(msgService);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notifier = new HandlerLock(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		LogUtil.log("MsgService", "onDestroy");
		// Before teardown, any outstanding request is passed back to the request manager and the
		// id is reset, and a held lock is released.
		if (newMsgId != -1) {
			UShowApp.getInstance().getRequestManager().isEnabled(newMsgId, true);
			newMsgId = -1;
		}
		if (notifier != null && notifier.isHeld())
			notifier.release();
		notifier = null;
		super.onDestroy();
	}

	private long getSavedMsgId() {
		return UShowApp.getInstance().getSharedPreferences("setting", 0).getLong("newmsgid", 0L);
	}

	private void requestNewMessages() {
		// The -1 check keeps at most one new-message request. It starts from the last saved id and
		// is tagged with notificationId.
		if (newMsgId == -1)
			newMsgId = UShowApp.getInstance().getRequestManager().requestNewMessages(new NewMessageListener(this), getSavedMsgId(), notificationId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.log("MsgService", (new StringBuilder("onStartCommand mGetNewMsgId= ")).append(newMsgId).toString());
		// Skips work while offline or while a request is still outstanding; START_STICKY asks the
		// system to restart the service if it is killed.
		if (!NetEvent.isNetConnected() || newMsgId != -1)
			return Service.START_STICKY;
		// The lock is held only while the request is issued, and errors are swallowed so the
		// release still runs.
		if (notifier != null)
			notifier.acquire();
		LogUtil.log("MsgService", "getNotifications start");
		try {
			requestNewMessages();
		} catch (Exception e) {
		}
		LogUtil.log("MsgService", "getNotifications end");
		if (notifier != null)
			notifier.release();
		return Service.START_STICKY;
	}

	final void notifyPending() {
		String avatarUrl = null;
		List senderUids = new ArrayList();
		// Collects distinct sender uids with a linear search, so messages from uids 5, 5 and 8
		// give two senders.
		for (Iterator messageIterator = pendingMessages.iterator(); messageIterator.hasNext();) {
			MessageItem message = (MessageItem) messageIterator.next();
			 long sendUID = message.getSender().getUid();
			 boolean uidExist = false;
 			 for (Iterator uidIterator = senderUids.iterator(); uidIterator.hasNext();) {
 				 long uid = ((Long) uidIterator.next()).longValue();
 				 if (sendUID == uid){
 					 uidExist = true;
 					 break;
 				 }
 			 }
 			 if (!uidExist) {
				 senderUids.add(Long.valueOf(sendUID));
			 }
		}
		String content;
		String title = getString(R.string.app_name);
		UserInfo sender = null;
		boolean isOfficial = false;

		int size = senderUids.size();
		// With exactly one sender the title is that sender's nickname, plus the message count when
		// there are two or more. The text and avatar come from the last pending message.
		if (size == 1) {
			int len = pendingMessages.size();
			sender = ((MessageItem) pendingMessages.get(len - 1)).getSender();
			String userNick = sender.getNickname(); 
			isOfficial = ((MessageItem) pendingMessages.get(len - 1)).isOfficial();
			title = len <= 1 ? userNick : (new StringBuilder(String.valueOf(userNick))).append(String.format("(%d\u6761\u65B0\u6D88\u606F)", new Object[] { Integer.valueOf(len) }))
					.toString();
			content = ((MessageItem) pendingMessages.get(len - 1)).getContent();
			avatarUrl = sender.getHeadUrl();
		} else {
			int realNum = pendingMessages.size();
			content = String.format("\u6709%d\u4E2A\u8054\u7CFB\u4EBA\u7ED9\u4F60\u53D1\u8FC7\u6765%d\u6761\u65B0\u4FE1\u606F", new Object[] {
					Integer.valueOf(size), Integer.valueOf(realNum) });
		}
		showNotification(createIntent(sender, isOfficial), avatarUrl, title, content);
	}

}
