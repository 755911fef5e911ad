package com.um.ushow.room.gifdecode;

/**
 * Playback events of a GifView, called on the main thread.
 */
public interface GifAnimationListener {
	void onGifStart();

	/**
	 * Comes only from GifView.release while a movie plays; no end is reported then.
	 */
	void onGifPause();

	void onGifEnd();
}
