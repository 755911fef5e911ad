/*
 * Lazily created singleton that decides whether a chat message may raise a notification and, if
 * so, starts a ChatNotifier. It also cancels the shared notification id 666.
 */
package com.um.ushow.im;

import android.app.NotificationManager;
import android.content.Context;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.settings.NotifySettings;

public class NotificationHelper {

	public static NotificationHelper instance = null;
	
	public static NotificationHelper getInstance() {
			
		if ( instance == null )
			instance = new NotificationHelper();
		
		return instance;
	}
		
	private boolean shouldNotify(Context context, int type, RoomInfo message, int notifyType) {
		
		// The global reminder switch and the do-not-disturb period veto every type.
		if ( !NotifySettings.isRemindOn(context) )
			return false; // 关闭推送

		if ( NotifySettings.isInDndPeriod(context) )
			return false; // 勿骚扰
		
		// Type 1 needs the friend-chat setting, plus the official-chat setting when the level is
		// 21. Type 2 needs both family-chat settings, and is also blocked when priority is 1 and
		// the level is 21 while official chat is off. Any other type passes.
		if ( type == 1 )
			return ( message.getLevel() != 21 || NotifySettings.isOfficialChatOn(context) ) && NotifySettings.isFriendChatOn(context);
		else if ( type == 2 )
			return NotifySettings.isFamilyChatOn(context) && UShowApp.getInstance().getSettings().isFamilyChatTipEnabled() && 
				   !( notifyType == 1 && message.getLevel() == 21 && !NotifySettings.isOfficialChatOn(context) );
		else
			return true;
	}
		
	public void cancelNotification(Context context) {
		
		NotificationManager ntfMgr = (NotificationManager)context.
				 getSystemService(Context.NOTIFICATION_SERVICE);
				 
		ntfMgr.cancel(666);
	}
	
	// type=1，私信; type=2，族信
	public void showNotification(Context context, String avatarUrl, String senderName, 
			   					 int type, long timestamp, RoomInfo imMessage, int priority) {
		
		if (shouldNotify(context, type, imMessage, priority)) {

		  ChatNotifier notifier = new ChatNotifier(this, context, avatarUrl, senderName, type, timestamp, imMessage);
		  notifier.start();

		} // if
	}
}
