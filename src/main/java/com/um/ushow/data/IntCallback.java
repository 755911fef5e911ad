/*
 * Callback that receives a single int; RoomInfo.notifyListener invokes it.
 */
package com.um.ushow.data;

public interface IntCallback {
	void onValueChanged(int value);
}
