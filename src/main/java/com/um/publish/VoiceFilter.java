/*
 * Runs native processing on the input chunk of each transition while enabled, opening the handle
 * lazily with the current rate and channels. Disabling the filter or calling onStop closes the
 * handle, and onStop also disables the filter.
 */
package com.um.publish;

import com.um.media.UMMedia;

public final class VoiceFilter extends MediaFilter {
	private long voiceHandle = 0;
	private boolean voiceEnabled = false;

	public VoiceFilter(int tunnelID) {
		super(tunnelID);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	public final void setVoiceEnabled(boolean kv) {
		synchronized (this) {
			voiceEnabled = kv;
			if (!voiceEnabled && 0 != voiceHandle) {
				UMMedia.AudioRMClose(voiceHandle);
				voiceHandle = 0;
			}
		}
	}

	@Override
	public final boolean onTransition(MediaChunk in, MediaChunk out,
			int sampleRate, int channelCount) {
		synchronized (this) {
			// Unlike ReverbFilter, this acts on the input chunk, which AudioMixer fills with its
			// mix chunk.
			if (null != in && in.keyFrame
					&& null != in.data && in.length > 0
					&& voiceEnabled) {
				if (0 == voiceHandle) {
					voiceHandle = UMMedia.AudioRMOpen(sampleRate, channelCount,
							2,
							0);
				}
				if (0 != voiceHandle)
					UMMedia.AudioRMProcess(voiceHandle, in.data, in.length);
			}
		}
		return true;
	}

	@Override
	public final void onStop() {
		synchronized (this) {
			if (0 != voiceHandle) {
				UMMedia.AudioRMClose(voiceHandle);
				voiceHandle = 0;
			}
			voiceEnabled = false;
		}
		super.onStop();
	}
}
