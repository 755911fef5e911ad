package com.um.ushow.im;

/**
 * Told when a conversation summary changed: changeType is the chat mode (1 one-to-one, 2 family,
 * 0 for a change of the whole list), id the chat key, hasUnread whether the unread counts moved.
 */
public interface MessageChangeListener {
	void onMessageChanged(int changeType, long id, boolean hasUnread);
}
