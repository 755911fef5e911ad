/*
 * Holds one message. Only the sender and the display time text can change after construction.
 */
package com.um.ushow.message;

import com.um.ushow.data.UserInfo;

/** A message of the old message centre: its sender, text, time (ms) and the time text shown. */
public class MessageItem {
	private final long id;
	private UserInfo sender;
	private final String content;
	private final long time;
	private final boolean official;
	/**
	 * Stays null until setTimeText is called; nothing here derives it from time.
	 */
	private String timeText;

	public MessageItem(long id, UserInfo sender, String content, long time, boolean official) {
		this.id = id;
		this.sender = sender;
		this.content = content;
		this.time = time;
		this.official = official;
	}

	public long getId() {
		return id;
	}

	public UserInfo getSender() {
		return sender;
	}

	/**
	 * While the sender is null, MessageAdapter shows an empty name.
	 */
	public void setSender(UserInfo sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public boolean isOfficial() {
		return official;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}
}
