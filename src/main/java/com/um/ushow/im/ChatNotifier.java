/*
 * Builds and posts the one chat notification for an incoming message. The constructor picks kind 1
 * (single chat), kind 2 (family) or kind 3 (mixed) from the waiting single and family message
 * lists, and sets the text, title and avatar to match. start loads the avatar asynchronously, or
 * shows the notification at once when there is none. show runs either from start directly or from
 * onImageLoaded. A HandlerLock is acquired in start and released at the end of show.
 */
package com.um.ushow.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.data.Family;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.im.msg.ChatFamilyMsgActivity;
import com.um.ushow.settings.NotifySettings;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.HandlerLock;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class ChatNotifier implements ImageLoadCallback {
	
	final NotificationHelper owner;
	
	/**
	 * Cleared in resolveNotifyType for a family message when two or more family messages are
	 * waiting; show then adds no vibration or sound.
	 */
	private boolean alertEnabled;
	private int chatType;
	private int notifyType;
	private Context context;
	private String senderName;
	private String avatarUrl;
	private long targetId;
	private RoomInfo message;
	private String contentText;
	private HandlerLock soundPlayer;
	private ImageWorker imageLoader;
	
	public ChatNotifier(NotificationHelper owner, Context context, String avatarUrl, 
						String senderName, int type, long timestamp, RoomInfo message) {

		this.owner      = owner;
		this.chatType 	= type;
	    this.context 	= context;
	    this.senderName = senderName;
	    this.avatarUrl 	= avatarUrl;
		this.targetId 	= timestamp;
		this.message 	= message;
		// Initial kind from the chat type: 2 stays 2 and anything else becomes 1.
		// resolveNotifyType may override it.
		this.notifyType = (type != 2) ? 1 : 2;

		this.soundPlayer = new HandlerLock(this.context);
		this.imageLoader = new ImageWorker(context, null, true);
		this.imageLoader.setLoadCallback(this);
		this.alertEnabled = true;
		
		resolveNotifyType();
	}

	/**
	 * Counts distinct owner ids with a linear search over the ids seen so far. Messages from
	 * owners 7, 9 and 7 give 2, and a null list gives 0.
	 */
	private int countSenders(List messages) {
		
		int count = 0;
		
		List ids = new ArrayList();

		if (messages != null) {
			int n = messages.size();
			for (int i = 0; i < n; i++) {

				RoomInfo m = (RoomInfo)messages.get(i);
				
				long senderId = m.getOwnerId();

				boolean newSender = true;

				for (int j = 0; j < ids.size(); j++) {
					if (((Long)ids.get(j)).longValue() == senderId) {
						newSender = false;
						break;
					} // if
				} // for

				// marks a new sender
				if (newSender) {
					ids.add(Long.valueOf(senderId));
				} // if
			} // for

			count = ids.size();
		} // if

		return count;
	}
	
	private Intent buildIntent(Context context, int notifyType, long timestamp, String targetName, String imgUrl) {

		Intent intent = null;
	
		// Kind 2 opens the family chat for the current user's family, kinds 1 and 3 open the chat
		// list, and any other kind gives a null intent.
		if (notifyType == 2) { 
	
			intent = new Intent(context, ChatFamilyMsgActivity.class);
			intent.putExtra("chat_family", UShowApp.getInstance().getUserInfo().getFamily());
	
		} else if (notifyType == 3 || notifyType == 1) {
		
				    intent = new Intent(context, ChatListActivity.class);
		} // if
		
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} // if
			
		return intent;	
	}
	
	final void start() {

		if (soundPlayer != null) soundPlayer.acquire(this);

		// With an avatar url, show runs later from onImageLoaded; the url also serves as the load
		// cookie.
		if (!TextUtils.isEmpty(avatarUrl)) {

			imageLoader.loadImageAsync(avatarUrl, avatarUrl);

		} else {

			show(null);
		} // if			
	}
	
	private void show(Bitmap avatarBitmap) {

	    //清除提醒
		owner.cancelNotification(context);

		// construct notification object.
		Resources res = context.getResources();
		Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.im_icon)).getBitmap();
		// Kind 3 always uses the app icon. Otherwise the avatar is scaled to 72x72 and rounded,
		// falling back to the icon if that yields null.
		if ( avatarBitmap != null && notifyType != 3 ) {
			bitmap = BitmapUtil.toRoundCorner( BitmapUtil.resize(avatarBitmap, 72, 72), 14 );

			if ( bitmap == null )
				bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.im_icon)).getBitmap();
		}
	
		Intent intent = buildIntent(context, notifyType, targetId, senderName, avatarUrl);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		    
		String contentTitle = senderName;
		String contentText  = this.contentText;
		
		Notification notification = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.im_icon)
		.setTicker(contentTitle + ":" + contentText)
		.setLargeIcon(bitmap)
		.setContentTitle(senderName).setContentText(contentText)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
			.setContentIntent(pi)
			.getNotification();
		
		if (NotifySettings.isVibrateOn(context) && alertEnabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		if (NotifySettings.isSoundOn(context) && alertEnabled) { 
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		notification.ledARGB    = 0xff00ff00;
	    notification.ledOnMS    = 300;  //闪亮时间ms
	    notification.ledOffMS   = 1000; //熄灭时间ms
	    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	    
	    NotificationManager ntfMgr = (NotificationManager)context.
	    							 getSystemService(Context.NOTIFICATION_SERVICE);
	    // The fixed id 666 matches the one in cancelNotification, so each new notification
	    // replaces the previous one.
	    ntfMgr.notify(666, notification);
	    
	    if (soundPlayer != null) soundPlayer.release();
	}

	private void resolveNotifyType() {

		List p2p = null, family = null, tmp = null;

		p2p     = ChatMessageManager.getSingleMessages();

		UShowApp app = UShowApp.getInstance();

		// Family messages are only collected when both family-chat settings are on. Otherwise
		// family stays null and counts toward nothing below.
		if ( NotifySettings.isFamilyChatOn(app) && app.getSettings().isFamilyChatTipEnabled() )
			family  = ChatMessageManager.getFamilyMessages ();

		// 本次是族信且族信已有多条时，不弹音/振
		if ( chatType == 2 && family != null && family.size() >= 2 )
			alertEnabled = false;

		// Kind precedence: both lists non-empty gives 3, only family gives 2, and only single
		// chats gives 1. If both lists are empty, the constructor's value stays.
		if (p2p != null && p2p.size() > 0 && family != null && family.size() > 0) {

			notifyType = 3;
		} else if (family != null && family.size() > 0) {

			notifyType = 2;
		} else if (p2p != null && p2p.size() > 0) {

			notifyType = 1;
		} // if

		String contentText = "";

		if (message != null) {

			contentText = message.getCover();
		} // if

		// process p2p messages and family messages.
		if (p2p == null) {

			tmp = family;

		} else {

			tmp = p2p;
			// tmp is the p2p list object itself, so the family messages are appended into that
			// list.
			if (family != null) tmp.addAll(family);

		} // if

		// With two or more waiting messages, the cover text is replaced by a count: 3 messages
		// give format2 filled with 3.
		if (tmp != null && tmp.size() >= 2) {
			
			int n = countSenders(tmp);

			// 多个发送者时归为混合通知
			if (notifyType != 2 && n >= 2) {
				// Family-only notifications stay kind 2 even with several senders, while kind 1
				// with senders 7 and 9 becomes 3.
				notifyType = 3;
			}

			int m = tmp.size();

			if (((notifyType == 3 && n >= 2) || (notifyType == 1 && n >= 2))) {
				
				// 结果未被使用
				String.format(context.getString(R.string.chat_notify_msg_format1), n, m);
			}

			contentText = String.format(context.getString(R.string.chat_notify_msg_format2), m);
		} // if

		// An empty cover text falls back to a label by level: 2 image, 3 voice, 4 video, 21
		// anchor. This applies only when a message is present.
		if (TextUtils.isEmpty(contentText) && message != null) {

			if (2 == message.getLevel()) {

				contentText = context.getString(R.string.chat_notify_msg_image);
			} else if (3 == message.getLevel()) {

				contentText = context.getString(R.string.chat_notify_msg_voice);
			} else if (4 == message.getLevel()) {
				
				contentText = context.getString(R.string.chat_notify_msg_video);
			} else if (21 == message.getLevel()) {

				contentText = context.getString(R.string.chat_notify_msg_anchor);
			}

		} // if

		this.contentText = contentText;


		// adjust contentTitle, imgUrl
		if (notifyType == 3) {

			// A mixed notification is titled with the app name instead of a single sender.
			senderName = context.getString(R.string.app_name);
		} // if

		if (2 == notifyType) {

			Family f = UShowApp.getInstance().getUserInfo().getFamily();

			// The family poster replaces the avatar only when one is set; otherwise the sender's
			// avatar url is kept.
			if (f != null && f.getPosterUrl() != null) {

				avatarUrl = f.getPosterUrl();
			} // if

		} else if (3 == notifyType) {

			// An empty url makes start skip the image load and show the app icon.
			avatarUrl = "";
		} // if
	}

	@Override
	public void onImageLoaded(BitmapDrawable d, Object cookie) {
		if ( d != null )
			show( d.getBitmap() );
		else
			show( null );
	}
}
