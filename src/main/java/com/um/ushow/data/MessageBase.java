package com.um.ushow.data;

/**
 * Base of a message shown to the user: its id, text and link.
 */
public class MessageBase {
	public int id;
	protected String content;
	protected String link;

	public MessageBase(int id, String content, String link) {
		this.id = id;
		this.content = content;
		this.link = link;
	}
}
