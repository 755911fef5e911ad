package com.um.publish;

/**
 * value is the integer code. None is -1, the others run 1 to 4, and 0 is not used.
 */
public enum AudioReverbFilter {
	
	EAudioReverbFilterNone(-1),			// no audio filter
	EAudioReverbLTRoom(1),				// 小房间
	EAudioReverbLGRoom(2),				// 大房间
	EAudioReverbHall(3),				// 礼堂
	EAudioReverbConcert(4);				// 演唱会
	
	public int value = 0;
	
	AudioReverbFilter(int value) {
		this.value = value;
	}
}
