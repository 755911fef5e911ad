package com.um.ushow.im;

/**
 * Unread messages over all conversation summaries: one-to-one chats and the family chat.
 */
public class UnreadCounts {
	public int totalUnread;
	public int familyUnread;
}
