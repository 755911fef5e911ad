/*
 * One reserved input id; the constructor ignores its arguments, so value stays 0.
 */
package com.um.publish;

public enum ReservedInputId {
	
	EReseveredInputID_MuteAudio(0, 0);
	
	public int value = 0;
	
	ReservedInputId(int id, int extra) {
	}
}
