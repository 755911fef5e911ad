package com.um.ushow.data;

/**
 * An emoticon: its id, the mark that stands for it in text, and its image url.
 */
public class EmoticonInfo {
	public int id;
	public String mark;
	public String url;

	/**
	 * Leaves id 0 and mark and url null until they are set.
	 */
	public EmoticonInfo() {
	}

	public EmoticonInfo(int id, String mark, String url) {
		this.id = id;
		this.mark = mark;
		this.url = url;
	}
}
