/*
 * Holds one KeyedGroupList built with a SingerNameMapper tied to this host.
 */
package com.um.ushow.secsing;

public class SingerListHost {
	private KeyedGroupList recorder = new KeyedGroupList(new SingerNameMapper(this));

	public KeyedGroupList getRecorder() {
		return recorder;
	}
}
