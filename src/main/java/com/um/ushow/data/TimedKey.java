/*
 * Pairs an immutable int key with a timestamp that can only be read after construction.
 */
package com.um.ushow.data;

public class TimedKey {
	public final int key;
	private long timestamp;
	public TimedKey(int key, long timestamp) { this.key = key; this.timestamp = timestamp; }
	public long getTimestamp() { return timestamp; }
}
