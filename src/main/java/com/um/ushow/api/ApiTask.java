package com.um.ushow.api;

import android.os.Handler;
import android.os.Looper;

/**
 * What RequestDispatcher reports a request's outcome to: the reply body, or a status when no
 * reply came. Subclasses hand the outcome on to the main thread.
 */
public abstract class ApiTask {

	/** Whether the request went out with isenc=1, so that its reply is encrypted too. */
	protected boolean encrypted;

	/**
	 * Must be called before dispatch, since onResult reads the flag on the request's thread.
	 */
	public void setShowLoading(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/** The reply body of a request with HTTP status 200; called on the request's thread. */
	public abstract void onResult(byte[] body, int requestCode);

	/**
	 * No reply: status -1000 when there is no network, else the HTTP status or -1 for an I/O
	 * failure; requestId is the request's id or -1 when it was not sent.
	 */
	public abstract void onStatus(int status, String message, int requestId, int requestCode);

	/** Runs the outcome's delivery on the main thread. */
	protected static void post(Runnable delivery) {
		// A new Handler bound to the main looper, so this can be called from any thread.
		new Handler(Looper.getMainLooper()).post(delivery);
	}
}
