/*
 * Applies a native voice effect in place to keyframe audio chunks in the filter chain. It opens
 * the effect handle lazily with the chunk's rate and channels, and closes it when the type changes
 * or the filter stops. Each method locks this object, so the setter and the processing path share
 * the handle safely.
 */
package com.um.publish;

import com.um.media.UMMedia;

public final class AudioRmFilter extends MediaFilter {

	private int  magicType		= AudioMagicFilter.EAudioMagicFilterNone.value;

	private long renderHandle 	= 0;		/* 音频处理句柄 */
	
	public AudioRmFilter(int length) {
		super(length);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}
	
	/**
	 * Closing here makes the next onTransition reopen the handle with the new type.
	 */
	public final void setMagicType(int type) {
		synchronized (this) {
			if (type != magicType) {
				if (0 != renderHandle) {
					UMMedia.AudioRMClose(renderHandle);
					renderHandle = 0;
				}
				magicType = type;
			}
		}
	}
	
	@Override
	public final boolean onTransition(MediaChunk previous, MediaChunk next, 
			int rate, int channels) {
		synchronized (this) {
			if (null != next && next.keyFrame && null != next.data && next.length > 0) {
				if (magicType != AudioMagicFilter.EAudioMagicFilterNone.value) {
					if (0 == renderHandle) {
						renderHandle = UMMedia.AudioRMOpen(rate, channels, 1, magicType);
					}
					
					if (0 != renderHandle) {
						UMMedia.AudioRMProcess(renderHandle, next.data, next.length);
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void onStop() {
		synchronized (this) {
			if (0 != renderHandle) {
				UMMedia.AudioRMClose(renderHandle);
				renderHandle = 0;
			}
			magicType = AudioMagicFilter.EAudioMagicFilterNone.value;
		}
		super.onStop();
	}
}
