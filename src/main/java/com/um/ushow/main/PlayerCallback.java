/*
 * Callback contract for player progress updates, completion, and getting and setting integer
 * values.
 */
package com.um.ushow.main;

public interface PlayerCallback {
	public void onUpdate(int current, int duration, int status, boolean isPlaying);
	public void onFinish();
	public int getValue(int key,int defVal);
	public void setValue(int isPlaying);
}
