package com.um.publish;

/**
 * value is the integer code. None is -1, the others run 1 to 3, and 0 is not used.
 */
public enum AudioMagicFilter {
	
	EAudioMagicFilterNone(-1),			// no audio filter
	EAudioMagicGirl(1),					// 女生
	EAudioMagicMan(2),					// 男生
	EAudioMagicKids(3);					// 儿童
	
	public int value = 0;
	
	AudioMagicFilter(int value) {
		this.value = value;
	}
}
