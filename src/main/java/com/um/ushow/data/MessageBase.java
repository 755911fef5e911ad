package com.um.ushow.data;

/**
 * Base of a message shown to the user: its id, the page its button opens and its image.
 */
public class MessageBase {
	public int id;
	public String annUrl;
	public String imageUrl;

	/**
	 * Stores the values as given; null urls are not checked.
	 */
	public MessageBase(int id, String annUrl, String imageUrl) {
		this.id = id;
		this.annUrl = annUrl;
		this.imageUrl = imageUrl;
	}
}
