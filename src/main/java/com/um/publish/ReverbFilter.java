/*
 * Applies native reverb of the chosen type to the output chunk of each transition, opening the
 * native handle lazily with the current rate and channels. Changing the type closes the handle so
 * the next transition reopens it with the new type. onStop closes the handle and resets the type
 * to none. All handle access is synchronized on the filter.
 */
package com.um.publish;

import com.um.media.UMMedia;

public final class ReverbFilter extends MediaFilter {
	private int reverbType = AudioReverbFilter.EAudioReverbFilterNone.value;
	private long reverbHandle = 0;

	public ReverbFilter(int hint) {
		super(hint);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	public final void setReverbType(int reverbType) {
		synchronized (this) {
			if (reverbType != this.reverbType) {
				if (0 != reverbHandle) {
					UMMedia.AudioRMClose(reverbHandle);
					reverbHandle = 0;
				}
				this.reverbType = reverbType;
			}
		}
	}

	@Override
	public final boolean onTransition(MediaChunk in, MediaChunk out,
			int sampleRate, int channelCount) {
		synchronized (this) {
			// Only a ready output chunk with data is processed, and nothing happens while the type
			// is none. A failed open leaves the handle at 0, and the open is tried again on the
			// next call.
			if (null != out && out.keyFrame
					&& null != out.data && out.length > 0
					&& reverbType != AudioReverbFilter.EAudioReverbFilterNone.value) {
				if (0 == reverbHandle) {
					reverbHandle = UMMedia.AudioRMOpen(sampleRate,
							channelCount, 0,
							reverbType);
				}
				if (0 != reverbHandle)
					UMMedia.AudioRMProcess(reverbHandle, out.data, out.length);
			}
		}
		return true;
	}

	@Override
	public final void onStop() {
		synchronized (this) {
			if (0 != reverbHandle) {
				UMMedia.AudioRMClose(reverbHandle);
				reverbHandle = 0;
			}
			reverbType = AudioReverbFilter.EAudioReverbFilterNone.value;
		}
		super.onStop();
	}
}
