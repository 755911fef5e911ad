/*
 * Receives the outcome of an update check as a status code together with the server's update type.
 */
package com.um.ushow.upgrade;

public interface UpdateCallback {
	public void onUpdateStatus(int ret, int isForce);
}
