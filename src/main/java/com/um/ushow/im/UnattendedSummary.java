package com.um.ushow.im;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list's one row for the chats from users not followed: their summaries (items), the
 * names joined (message) and how many of them have unread messages (count).
 */
class UnattendedSummary {
	final ChatListController controller;
	List items = new ArrayList();
	String message = "";
	int count;

	UnattendedSummary(ChatListController controller) {
		this.controller = controller;
	}
}
