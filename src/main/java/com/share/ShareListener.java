/*
 * Receives a share's outcome; type is the factory code, such as 4 for QQ.
 */
package com.share;

public interface ShareListener {
	public void onComplete(int type);

	public void onError(int type, int code, String msg);

	public void onCancel(int type);

}
