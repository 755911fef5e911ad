/*
 * Produces one output audio chunk per call by mixing a chunk read from source 4 (mixBuffer) with
 * one read from source 3 (inputBuffer) into the inherited currentFrame. On the first chunks it
 * drops input chunks until their timestamps line up with the mix chunk shifted by delay. It then
 * sets delayDisabled so alignment is not tried again. Filters run twice per produced chunk: before
 * mixing with the raw chunks, and after mixing with nulls. The inherited height, width and bitrate
 * fields serve as source volume, mix volume and extra fade length.
 */
package com.um.publish;

import com.um.media.UMMedia;

public final class AudioMixer extends PlayerBase {
	private MediaChunk inputBuffer = new MediaChunk();
	private MediaChunk mixBuffer = new MediaChunk();

	public AudioMixer(Upstream upstream, int encodeAudio, boolean freeFFmpeg) {
		super(upstream, 0, freeFFmpeg);
		inputBuffer.width = this.upstream.upstreamGetVideoWidth();
		inputBuffer.height = this.upstream.upstreamGetVideoHeight();
		this.upstream.upstreamGetSr();
		this.upstream.upstreamGetCh();
		mixBuffer.width = this.upstream.upstreamGetVideoWidth();
		mixBuffer.height = this.upstream.upstreamGetVideoHeight();
		this.upstream.upstreamGetSr();
		this.upstream.upstreamGetCh();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// All three buffers get sample rate times channel count, halved, bytes; at 44100 Hz stereo
		// that is 44100 bytes each.
		inputBuffer.data = new byte[(upstream.upstreamGetSr() * upstream.upstreamGetCh()) >> 1];
		mixBuffer.data = new byte[(upstream.upstreamGetSr() * upstream.upstreamGetCh()) >> 1];
		currentFrame.data = new byte[(upstream.upstreamGetSr() * upstream.upstreamGetCh()) >> 1];
	}

	@Override
	public final boolean processFrame(long timestampAlignMills) {
		if (super.processFrame(timestampAlignMills))
			return true;
		if (pendingFrame)
			return false;
		// keyFrame marks a buffer as holding an unconsumed chunk, so a new mix chunk is read only
		// after the previous one has been mixed.
		if (!mixBuffer.keyFrame) {
			readMediaFrame(4, mixBuffer);
			if (mixBuffer.keyFrame) {
				if (!inputBuffer.keyFrame) {
					readMediaFrame(3, inputBuffer);
				}
				if (!delayDisabled && inputBuffer.keyFrame) {
					// With negative delay the input must trail the mix by |delay|: for mix 1000
					// and delay -200, input chunks stamped below 1200 are discarded. Equal stamps,
					// or a chunk left over after the drop loop, end alignment for good. If the
					// input is already later, nothing is dropped and alignment is tried again on
					// the next call.
					if (delay < 0) {
						if (mixBuffer.timestamp + Math.abs(delay) == inputBuffer.timestamp) {
							delayDisabled = true;
						} else if (mixBuffer.timestamp + Math.abs(delay) >= inputBuffer.timestamp) {
							do {
								inputBuffer.keyFrame = false;
								inputBuffer.length = 0;
							} while (readMediaFrame(3, inputBuffer)
									&& mixBuffer.timestamp + Math.abs(delay) > inputBuffer.timestamp);
							if (inputBuffer.keyFrame)
								delayDisabled = true;
						}
					} else if (delay >= 0) {
						// Non-negative delay is the mirror case: input chunks are dropped while
						// the input timestamp plus delay is below the mix timestamp.
						if (inputBuffer.timestamp + delay == mixBuffer.timestamp) {
							delayDisabled = true;
						} else if (inputBuffer.timestamp + delay <= mixBuffer.timestamp) {
							do {
								inputBuffer.keyFrame = false;
								inputBuffer.length = 0;
							} while (readMediaFrame(3, inputBuffer)
									&& inputBuffer.timestamp + delay < mixBuffer.timestamp);
							if (inputBuffer.keyFrame)
								delayDisabled = true;
						}
					}
				}
				processFilters(false);
				if (mixBuffer.keyFrame) {
					mixBuffer.keyFrame = false;
					currentFrame.keyFrame = true;
					currentFrame.type = mixBuffer.type;
					currentFrame.length = mixBuffer.length;
					currentFrame.timestamp = mixBuffer.timestamp;
					currentFrame.startTime = mixBuffer.startTime;
					currentFrame.endTime = mixBuffer.endTime;
					int srcVolume = height;
					int mixVolume = width;
					// Fade example with bitrate 0: FADE_MILLS is 500, so with 200 left before
					// endTime a volume of 100 becomes 100 - 100*300/500 = 40, and it reaches 0 at
					// endTime.
					final int FADE_MILLS = 500 + bitrate;
					final long SONG_DURATION = (mixBuffer.endTime - mixBuffer.timestamp);
					// Fade both volumes out near the end of the segment
					if (SONG_DURATION <= FADE_MILLS) {
						srcVolume = Math.max(0, srcVolume - (int) (srcVolume * (FADE_MILLS - SONG_DURATION)) / FADE_MILLS);
						mixVolume = Math.max(0, mixVolume - (int) (mixVolume * (FADE_MILLS - SONG_DURATION)) / FADE_MILLS);
					}
					// Input audio is mixed in only once aligned, and the result is taken from
					// inputBuffer.data, which the copy moves into currentFrame. Otherwise the mix
					// chunk alone goes into currentFrame with source volume 0.
					if (inputBuffer.keyFrame && delayDisabled) {
						inputBuffer.keyFrame = false;
						UMMedia.AudioMixProcess(inputBuffer.data, srcVolume, mixBuffer.data, mixVolume,
								mixBuffer.length, 100);
						System.arraycopy(inputBuffer.data, 0, currentFrame.data, 0, currentFrame.length);
					} else {
						UMMedia.AudioMixProcess(currentFrame.data, 0, mixBuffer.data, mixVolume,
								mixBuffer.length, 100);
					}
				}
				processFilters(true);
				return true;
			}
			// No mix chunk was available; while pendingFrame stays set, later calls return false
			// at once.
			pendingFrame = true;
		}
		return false;
	}

	@Override
	public final void release() {
		inputBuffer.data = null;
		inputBuffer = null;
		mixBuffer.data = null;
		mixBuffer = null;
		super.release();
	}

	@Override
	public final void reset() {
		super.reset();
		// Clearing both flags discards half-read chunks so they are not mixed after a reset.
		inputBuffer.keyFrame = false;
		mixBuffer.keyFrame = false;
	}

	/**
	 * Before mixing, each filter gets the mix chunk as input and, once aligned, the input chunk as
	 * output; after mixing, both are null. The filters lock is held for the whole pass.
	 */
	private void processFilters(boolean afterMix) {
		synchronized (filters) {
			for (int i = 0; i < filters.size(); ++i) {
				MediaFilter filter = filters.get(i);
				MediaChunk input = (!afterMix && mixBuffer.keyFrame ? mixBuffer
						: null);
				MediaChunk output = (!afterMix && delayDisabled ? (inputBuffer.keyFrame ? inputBuffer
						: null)
						: null);
				filter.onTransition(input, output, upstream.upstreamGetSr(),
						upstream.upstreamGetCh());
			}
		}
	}
}
