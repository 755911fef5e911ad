/*
 * Applies UMMedia.FaceWhiteProcess to the raw buffer of each new frame while the level is above
 * zero, then copies the processed buffer back into the Bitmap. setLevel sets the strength and
 * onStop resets it to zero.
 */
package com.um.publish;

import android.graphics.Bitmap;

import com.um.media.UMMedia;

import java.nio.ByteBuffer;

public final class FaceWhiteFilter extends MediaFilter {

	private int level;
	
	public FaceWhiteFilter(int id) {
		super(id);
		level = 0;
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}
	
	public final void setLevel(int val) {
		level = val;
	}
	
	@Override
	public final boolean onVideoFrame(MediaChunk chunk, Bitmap mjpegFrame, ByteBuffer yuvFrame, int width, int height, boolean repeatFrame, boolean dropFrame) {
		
		synchronized(this) {
			// A level of zero or below, a repeated frame or a dropped frame leaves both buffers
			// unchanged.
			if ((level > 0) && !repeatFrame && !dropFrame) {
				UMMedia.FaceWhiteProcess(yuvFrame.array(), chunk.sampleRate * chunk.channels, level, 0);
				// Rewind so copyPixelsFromBuffer reads from the start of the processed data.
				yuvFrame.rewind();
				mjpegFrame.copyPixelsFromBuffer(yuvFrame);
			}
		}
		
		return true;
	}

	@Override
	public final void onStop() {
		
		level = 0;
		
		super.onStop();
	}
}
