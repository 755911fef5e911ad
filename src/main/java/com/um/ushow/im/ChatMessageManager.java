package com.um.ushow.im;

import android.os.Handler;
import android.os.Looper;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomState;
import com.um.ushow.database.ChatDao;
import com.um.ushow.database.MessageTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the conversation summaries (database/ChatDao, one row per chat: mode 1 one-to-one keyed by
 * the user id, mode 2 family keyed by the family timestamp) and tells the listeners of each change.
 * An unread count below 0 leaves the row's count as it is, 0 clears it, a positive one adds to it;
 * a time below 0 keeps the row's last time.
 */
public class ChatMessageManager {

	private static final List<MessageChangeListener> listeners = new ArrayList<MessageChangeListener>();

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void saveMessageDetailed(long userId, String name, String avatar, int status,
			int unread, long time) {
		save(1, userId, name, avatar, null, status, unread, time);
	}

	public static void saveMessageDetailed(long familyId, String name, String avatar, String badge,
			int unread, long time) {
		save(2, familyId, name, avatar, badge, RoomState.STATE_IDLE, unread, time);
	}

	/** The one-to-one chat is read: its count is cleared. */
	public static void saveSingleMessage(long userId, String name, String avatar, int status) {
		save(1, userId, name, avatar, null, status, 0, -1);
	}

	/** The family chat is read: its count is cleared. */
	public static void saveFamilyMessage(long familyId, String name, String avatar, String badge) {
		save(2, familyId, name, avatar, badge, RoomState.STATE_IDLE, 0, -1);
	}

	/**
	 * Refreshes an existing one-to-one summary and clears its count; false when there is no chat
	 * with this user yet (nothing is stored then).
	 */
	public static boolean updateChatUser(long userId, String name, String avatar, int status) {
		if (ChatDao.getInstance(UShowApp.getInstance()).getChat(userId, 1) == null) {
			return false;
		}
		saveSingleMessage(userId, name, avatar, status);
		return true;
	}

	private static synchronized void save(int mode, long id, String name, String avatar,
			String badge, int status, int unread, long time) {
		ChatDao dao = ChatDao.getInstance(UShowApp.getInstance());
		RoomState chat = dao.getChat(id, mode);
		if (chat == null) {
			chat = new RoomState();
			chat.setTimeStamp(id);
			chat.setMode(mode);
		}
		chat.setTitle(name);
		chat.setSubtitle(avatar);
		chat.setLabel(badge);
		chat.setStatus(status);
		if (unread == 0) {
			chat.setLevel(0);
		} else if (unread > 0) {
			chat.setLevel(chat.getLevel() + unread);
		}
		if (time >= 0) {
			chat.setLastTime(time);
		}
		dao.saveChat(chat);
		notifyListeners(mode, id, unread >= 0);
	}

	public static UnreadCounts getUnreadCounts() {
		UnreadCounts counts = new UnreadCounts();
		for (Object o : ChatDao.getInstance(UShowApp.getInstance()).getAllChats()) {
			RoomState chat = (RoomState) o;
			if (chat.getMode() == 2) {
				counts.familyUnread += chat.getLevel();
			} else {
				counts.totalUnread += chat.getLevel();
			}
		}
		return counts;
	}

	/** The unread messages of the one-to-one chats, oldest first in each chat. */
	public static List getSingleMessages() {
		return unreadMessages(1);
	}

	/** The unread messages of the family chat. */
	public static List getFamilyMessages() {
		return unreadMessages(2);
	}

	private static List unreadMessages(int mode) {
		List messages = new ArrayList();
		UShowApp app = UShowApp.getInstance();
		for (Object o : ChatDao.getInstance(app).getAllChats()) {
			RoomState chat = (RoomState) o;
			if (chat.getMode() == mode && chat.getLevel() > 0) {
				messages.addAll(MessageTable.open(app, chat.getTimeStamp(), mode)
						.listRecent(0, chat.getLevel()));
			}
		}
		return messages;
	}

	public static void addListener(MessageChangeListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(MessageChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public static void notifyAllListeners() {
		notifyListeners(0, 0, true);
	}

	/** Listeners are called on the main thread. */
	private static void notifyListeners(final int changeType, final long id, final boolean hasUnread) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyListeners(changeType, id, hasUnread);
				}
			});
			return;
		}
		List<MessageChangeListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<MessageChangeListener>(listeners);
		}
		for (MessageChangeListener listener : copy) {
			listener.onMessageChanged(changeType, id, hasUnread);
		}
	}
}
