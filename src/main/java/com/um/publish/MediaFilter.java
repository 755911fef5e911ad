/*
 * Base media filter with hooks for start, stop, pause, resume, audio and video chunks and
 * transitions. Here each hook does nothing and reports success, never busy and no preview, so
 * subclasses can override only the hooks they use.
 */
package com.um.publish;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class MediaFilter {

	private int type = 0;

	public MediaFilter(int type) {
		this.type = type;
	}

	public void onStart() {
	}

	public boolean onAudioFrame(MediaChunk chunk) {
		return true;
	}

	public boolean onVideoFrame(MediaChunk chunk, Bitmap frameBmp,
			ByteBuffer byteBuffer, int fmt, int encodeQuality, boolean colorSwap,
			boolean jpegCompress) {
		return true;
	}

	public boolean onTransition(MediaChunk chunk, MediaChunk nextFrame,
			int width, int height) {
		return true;
	}

	public void onStop() {
	}

	public final int getType() {
		return type;
	}

	public void onPause() {
	}

	public boolean isBusy() {
		return false;
	}

	public void onResume() {
	}

	public VideoPreview getPreview() {
		return null;
	}
}
