/*
 * Callbacks for start, each frame's bytes with index and geometry, and stop.
 */
package com.um.publish;

public interface FrameSink {
	public void onStart();
	public void onFrame(byte[] frameData, int frameOffset, int frameSize,
			int frameIndex, int width, int height, int stride);
	public void onStop();
}
