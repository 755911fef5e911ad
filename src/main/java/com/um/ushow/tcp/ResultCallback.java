/*
 * Callback carrying an error code, a subtype, a message and optional result data.
 */
package com.um.ushow.tcp;

public interface ResultCallback {
	public void onResult(int errCode, int subType, String msg, Object data);
}
