package com.um.ushow.dialog;

public interface SongInputListener {
	
	/**
	 * name is the trimmed, non-empty song name. singer is trimmed and may be empty.
	 */
	public void onSubmit(String name, String singer);
}
